package tn;

/**
 * Range helpers of kotlin.ranges under their short names, handed on to RangesKt.
 */
public final class h_2 {

    private h_2() {
    }

    /** coerceAtLeast(minimum): the greater of the two */
    public static double c(double value, double minimum) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceAtMost(maximum): the smaller of the two */
    public static int i(int value, int maximum) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximum);
    }

    /** until(end): the numbers from start up to, not including, end */
    public static kotlin.ranges.IntRange r(int start, int end) {
        return kotlin.ranges.RangesKt.until(start, end);
    }
}
