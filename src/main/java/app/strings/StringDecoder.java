package app.strings;

/**
 * Hands the hidden strings of the code back as they are: no decoding is done here.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
