package cn;

/**
 * mapCapacity under its short name: the initial capacity of a hash map that will hold
 * expectedSize entries without rehashing.
 */
public final class n0_2 {

    private n0_2() {
    }

    public static int b(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
