package ho;

import java.util.concurrent.TimeUnit;

/**
 * OkHttpClient under its short name, handed on to okhttp3.OkHttpClient.
 */
public final class x_2 {
    final okhttp3.OkHttpClient client;

    x_2(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** newCall(request) */
    public e_2 a(a0_2 request) {
        return new e_2(client.newCall(request.request));
    }

    /** cache(): null when the client has none */
    public c_2 d() {
        okhttp3.Cache cache = client.cache();
        return cache == null ? null : new c_2(cache);
    }

    /** OkHttpClient.Builder */
    public static final class b {
        private final okhttp3.OkHttpClient.Builder builder;

        public b() {
            this(new okhttp3.OkHttpClient.Builder());
        }

        /** Works on a builder the caller already holds. */
        public b(okhttp3.OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** addInterceptor(interceptor) */
        public b a(u_2 interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        /** build() */
        public x_2 b() {
            return new x_2(builder.build());
        }

        /** cache(cache) */
        public b c(c_2 cache) {
            builder.cache(cache == null ? null : cache.cache);
            return this;
        }

        /** connectTimeout(timeout, unit) */
        public b d(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** cookieJar(cookieJar) */
        public b e(m_2 cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        /** writeTimeout(timeout, unit) */
        public b h(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** readTimeout(timeout, unit) */
        public b k(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }
    }
}
