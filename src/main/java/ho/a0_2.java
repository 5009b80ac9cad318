package ho;

/**
 * Request under its short name, handed on to okhttp3.Request.
 */
public final class a0_2 {
    final okhttp3.Request request;

    a0_2(okhttp3.Request request) {
        this.request = request;
    }

    /** body(): null for a request without one */
    public b0_2 a() {
        return b0_2.of(request.body());
    }

    /** header(name) */
    public String c(String name) {
        return request.header(name);
    }

    /** method() */
    public String g() {
        return request.method();
    }

    /** newBuilder() */
    public a_2 h() {
        return new a_2(request.newBuilder());
    }

    /** url() */
    public t_2 k() {
        return new t_2(request.url());
    }

    @Override
    public String toString() {
        return request.toString();
    }

    /** Request.Builder */
    public static final class a_2 {
        private final okhttp3.Request.Builder builder;

        public a_2() {
            this(new okhttp3.Request.Builder());
        }

        a_2(okhttp3.Request.Builder builder) {
            this.builder = builder;
        }

        /** build() */
        public a0_2 b() {
            return new a0_2(builder.build());
        }

        /** cacheControl(cacheControl) */
        public a_2 c(d_2 cacheControl) {
            builder.cacheControl(cacheControl.cacheControl);
            return this;
        }

        /** header(name, value): replaces the header's values */
        public a_2 e(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** headers(headers) */
        public a_2 f(s_2 headers) {
            builder.headers(headers.headers);
            return this;
        }

        /** method(method, body) */
        public a_2 g(String method, b0_2 body) {
            builder.method(method, b0_2.toOkHttp(body));
            return this;
        }

        /** post(body) */
        public a_2 h(b0_2 body) {
            builder.post(body.toOkHttp());
            return this;
        }

        /** tag(tag) */
        public a_2 l(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** url(url) */
        public a_2 n(String url) {
            builder.url(url);
            return this;
        }
    }
}
