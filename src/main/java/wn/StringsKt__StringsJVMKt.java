package wn;

/**
 * The JVM string tests of kotlin.text under their part-class name.
 */
public final class StringsKt__StringsJVMKt {

    private StringsKt__StringsJVMKt() {
    }

    /** startsWith(prefix, ignoreCase) with defaults; bit 2 leaves ignoreCase false */
    public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask,
            Object marker) {
        return t_2.C(text, prefix, ignoreCase, mask, marker);
    }

    public static boolean equals(String first, String second, boolean ignoreCase) {
        return kotlin.text.StringsKt.equals(first, second, ignoreCase);
    }
}
