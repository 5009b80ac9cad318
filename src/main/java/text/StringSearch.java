package text;

public final class StringSearch {
    private StringSearch() {
    }

    /**
     * True when text holds other; bit 2 of mask leaves ignoreCase at false.
     */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        boolean ignore = (mask & 2) == 0 && ignoreCase;
        if (!ignore) {
            return text.toString().contains(other);
        }
        return text.toString().toLowerCase().contains(other.toString().toLowerCase());
    }
}
