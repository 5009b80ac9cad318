package ho;

import java.io.Closeable;
import java.io.IOException;

/**
 * ResponseBody under its short name, handed on to okhttp3.ResponseBody.
 */
public final class d0_2 implements Closeable {
    final okhttp3.ResponseBody body;

    d0_2(okhttp3.ResponseBody body) {
        this.body = body;
    }

    static d0_2 of(okhttp3.ResponseBody body) {
        return body == null ? null : new d0_2(body);
    }

    /** create(contentType, content) */
    public static d0_2 u(v_2 contentType, String content) {
        return new d0_2(okhttp3.ResponseBody.create(contentType == null ? null : contentType.type, content));
    }

    /** bytes(): the whole body, read once */
    public byte[] d() throws IOException {
        return body.bytes();
    }

    /** contentType() */
    public v_2 s() {
        return v_2.of(body.contentType());
    }

    @Override
    public void close() {
        body.close();
    }
}
