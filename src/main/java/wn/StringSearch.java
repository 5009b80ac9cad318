package wn;

/**
 * The string operations of u_2 and t_2 under another name.
 */
public final class StringSearch extends u_2 {

    private StringSearch() {
    }

    /**
     * lastIndexOf with Kotlin's defaults (its caller keeps what follows a URL's last '/'): the
     * mask's bits 2 and 4 leave startIndex (the last index) and ignoreCase (false) to their defaults.
     */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return Y(text, other, startIndex, ignoreCase, mask, marker);
    }

    /** contains with Kotlin's defaults: the mask's bit 2 leaves ignoreCase to false. */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.contains(text, other, (mask & 2) != 0 ? false : ignoreCase);
    }
}
