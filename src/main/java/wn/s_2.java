package wn;

/**
 * Number parsing of kotlin.text under its short names: null where the text is no number.
 */
public final class s_2 {

    private s_2() {
    }

    /** toIntOrNull() */
    public static Integer j(String text) {
        return kotlin.text.StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull() */
    public static Long l(String text) {
        return kotlin.text.StringsKt.toLongOrNull(text);
    }
}
