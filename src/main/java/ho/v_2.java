package ho;

import java.nio.charset.Charset;

/**
 * MediaType under its short name, handed on to okhttp3.MediaType.
 */
public final class v_2 {
    final okhttp3.MediaType type;

    v_2(okhttp3.MediaType type) {
        this.type = type;
    }

    static v_2 of(okhttp3.MediaType type) {
        return type == null ? null : new v_2(type);
    }

    /** parse(text): null where the text is no media type */
    public static v_2 d(String text) {
        return of(okhttp3.MediaType.parse(text));
    }

    /** charset(): null where the type names none */
    public Charset a() {
        return type.charset();
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
