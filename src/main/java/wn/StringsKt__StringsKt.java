package wn;

/**
 * The CharSequence searches of kotlin.text under their part-class name.
 */
public final class StringsKt__StringsKt {

    private StringsKt__StringsKt() {
    }

    /** contains(other, ignoreCase) with defaults; bit 2 leaves ignoreCase false */
    public static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask,
            Object marker) {
        return u_2.G(text, other, ignoreCase, mask, marker);
    }
}
