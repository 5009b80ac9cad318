package ho;

import java.io.IOException;

import so.d_2;

/**
 * RequestBody under its short name: b is its content type, a its length (-1 when unknown) and
 * g writes it. A body that OkHttp made is handed on to it as it is.
 */
public abstract class b0_2 {

    /** contentType() */
    public abstract v_2 b();

    /** contentLength() */
    public long a() throws IOException {
        return -1L;
    }

    /** writeTo(sink) */
    public abstract void g(d_2 sink) throws IOException;

    /** The okhttp3 body OkHttp sends for this one. */
    okhttp3.RequestBody toOkHttp() {
        final b0_2 body = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                v_2 type = body.b();
                return type == null ? null : type.type;
            }

            @Override
            public long contentLength() throws IOException {
                return body.a();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                body.g(new d_2(sink));
            }
        };
    }

    static okhttp3.RequestBody toOkHttp(b0_2 body) {
        return body == null ? null : body.toOkHttp();
    }

    /** The body of a request OkHttp holds: a form stays a form (q_2). */
    static b0_2 of(okhttp3.RequestBody body) {
        if (body == null) {
            return null;
        }
        if (body instanceof okhttp3.FormBody) {
            return new q_2((okhttp3.FormBody) body);
        }
        return new Wrapped(body);
    }

    /** A body that OkHttp made. */
    static final class Wrapped extends b0_2 {
        private final okhttp3.RequestBody body;

        Wrapped(okhttp3.RequestBody body) {
            this.body = body;
        }

        @Override
        public v_2 b() {
            return v_2.of(body.contentType());
        }

        @Override
        public long a() throws IOException {
            return body.contentLength();
        }

        @Override
        public void g(d_2 sink) throws IOException {
            body.writeTo(sink.sink());
        }

        @Override
        okhttp3.RequestBody toOkHttp() {
            return body;
        }
    }
}
