package util.common;

/**
 * String tests of the discovery stack.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** Null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Equal strings, two nulls included. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
