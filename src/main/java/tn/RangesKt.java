package tn;

/**
 * Range helpers of kotlin.ranges under the facade name.
 */
public final class RangesKt {

    private RangesKt() {
    }

    /** coerceAtLeast(minimum): the greater of the two */
    public static int e(int value, int minimum) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimum);
    }
}
