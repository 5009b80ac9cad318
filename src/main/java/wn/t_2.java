package wn;

/**
 * String tests of kotlin.text under their short names, handed on to StringsKt. The $default
 * forms take a mask whose set bits leave an argument at its default.
 */
public class t_2 {

    protected t_2() {
    }

    /** startsWith(prefix, ignoreCase) with defaults; bit 2 leaves ignoreCase false */
    public static boolean C(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** endsWith(suffix, ignoreCase) with defaults; bit 2 leaves ignoreCase false */
    public static boolean p(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** isBlank(): empty or only whitespace */
    public static boolean s(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }

    /** replace(oldValue, newValue, ignoreCase) with defaults; bit 4 leaves ignoreCase false */
    public static String w(String text, String oldValue, String newValue, boolean ignoreCase, int mask,
            Object marker) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
