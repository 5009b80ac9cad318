package wn;

/**
 * The string operations of u_2 and t_2 under another name.
 */
public final class StringSearch extends u_2 {

    private StringSearch() {
    }

    /**
     * indexOf with Kotlin's defaults: the mask's bits 2 and 4 leave startIndex (0) and ignoreCase
     * (false) to their defaults.
     */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    /** contains with Kotlin's defaults: the mask's bit 2 leaves ignoreCase to false. */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.contains(text, other, (mask & 2) != 0 ? false : ignoreCase);
    }
}
