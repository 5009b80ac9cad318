package wn;

import java.util.List;

/**
 * CharSequence searches of kotlin.text under their short names, handed on to StringsKt; the
 * string tests of t_2 come with them. The $default forms take a mask whose set bits leave an
 * argument at its default.
 */
public class u_2 extends t_2 {

    protected u_2() {
    }

    /** contains(other, ignoreCase) */
    public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase) {
        return kotlin.text.StringsKt.contains(text, other, ignoreCase);
    }

    /** contains(other, ignoreCase) with defaults; bit 2 leaves ignoreCase false */
    public static boolean G(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.contains(text, other, ignoreCase);
    }

    /** indexOf(string): the first index of string, or -1 */
    public static int T(CharSequence text, String string) {
        return kotlin.text.StringsKt.indexOf(text, string, 0, false);
    }

    /**
     * lastIndexOf(string, startIndex, ignoreCase) with defaults; bit 2 starts at the last index,
     * bit 4 leaves ignoreCase false.
     */
    public static int Y(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            startIndex = kotlin.text.StringsKt.getLastIndex(text);
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.lastIndexOf(text, string, startIndex, ignoreCase);
    }

    /**
     * split(delimiters, ignoreCase, limit) with defaults; bit 2 leaves ignoreCase false, bit 4
     * leaves the limit at 0 (no limit).
     */
    public static List<String> p0(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        if ((mask & 4) != 0) {
            limit = 0;
        }
        return kotlin.text.StringsKt.split(text, delimiters, ignoreCase, limit);
    }
}
