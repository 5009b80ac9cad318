package kn;

import java.io.Reader;

/**
 * readText of kotlin.io under its short name: all the reader's text. The reader is not closed.
 */
public final class TextStreamsKt {

    private TextStreamsKt() {
    }

    /** readText() */
    public static String f(Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }
}
