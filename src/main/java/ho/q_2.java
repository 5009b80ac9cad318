package ho;

import java.io.IOException;
import java.nio.charset.Charset;

import so.d_2;

/**
 * FormBody under its short name: the fields of a form, handed on to okhttp3.FormBody; k is
 * the field count, j and l a field's name and value.
 */
public final class q_2 extends b0_2 {
    final okhttp3.FormBody body;

    q_2(okhttp3.FormBody body) {
        this.body = body;
    }

    /** size() */
    public int k() {
        return body.size();
    }

    /** name(index) */
    public String j(int index) {
        return body.name(index);
    }

    /** value(index) */
    public String l(int index) {
        return body.value(index);
    }

    @Override
    public v_2 b() {
        return v_2.of(body.contentType());
    }

    @Override
    public long a() {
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

    /** FormBody.Builder */
    public static final class a_2 {
        private final okhttp3.FormBody.Builder builder;

        public a_2() {
            builder = new okhttp3.FormBody.Builder();
        }

        public a_2(Charset charset) {
            builder = new okhttp3.FormBody.Builder(charset);
        }

        /** add(name, value) */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build() */
        public q_2 c() {
            return new q_2(builder.build());
        }
    }
}
