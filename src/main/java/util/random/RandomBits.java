package util.random;

/**
 * The bit helpers that RandomSource and its subclasses share.
 */
public final class RandomBits {
    private RandomBits() {
    }

    /** The upper bitCount bits of value, shifted down; 0 bits give 0. */
    public static int takeUpperBits(int value, int bitCount) {
        return (value >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    /** Throws when [from, until) holds no value. */
    public static void checkRangeBounds(int from, int until) {
        if (until <= from) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
    }

    /** The index of the highest set bit: 8 gives 3. */
    public static int fastLog2(int value) {
        return 31 - Integer.numberOfLeadingZeros(value);
    }
}
