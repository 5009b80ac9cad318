package app.common;

/**
 * Joins number lists for statistics parameters.
 */
public final class ListUtils {

    /** The values joined with ",", or "" for none. */
    public static String arrayToString(long[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    public static String join(long[] values) {
        return arrayToString(values);
    }

    private ListUtils() {
    }
}
