package ho;

/**
 * Response under its short name, handed on to okhttp3.Response.
 */
public final class c0_2 {
    final okhttp3.Response response;

    c0_2(okhttp3.Response response) {
        this.response = response;
    }

    static c0_2 of(okhttp3.Response response) {
        return response == null ? null : new c0_2(response);
    }

    /** body() */
    public d0_2 b() {
        return d0_2.of(response.body());
    }

    /** cacheResponse(): non-null when the cache answered */
    public c0_2 g() {
        return of(response.cacheResponse());
    }

    /** code() */
    public int o() {
        return response.code();
    }

    /** header(name) */
    public String s(String name) {
        return response.header(name);
    }

    /** headers() */
    public s_2 v() {
        return new s_2(response.headers());
    }

    /** isSuccessful(): a code from 200 to 299 */
    public boolean w() {
        return response.isSuccessful();
    }

    /** message() */
    public String x() {
        return response.message();
    }

    /** newBuilder() */
    public a_2 z() {
        return new a_2(response.newBuilder());
    }

    @Override
    public String toString() {
        return response.toString();
    }

    /** Response.Builder */
    public static final class a_2 {
        private final okhttp3.Response.Builder builder;

        a_2(okhttp3.Response.Builder builder) {
            this.builder = builder;
        }

        /** body(body) */
        public a_2 b(d0_2 body) {
            builder.body(body == null ? null : body.body);
            return this;
        }

        /** build() */
        public c0_2 c() {
            return new c0_2(builder.build());
        }

        /** removeHeader(name) */
        public a_2 p(String name) {
            builder.removeHeader(name);
            return this;
        }
    }
}
