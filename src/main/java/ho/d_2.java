package ho;

import java.util.concurrent.TimeUnit;

/**
 * CacheControl under its short name, handed on to okhttp3.CacheControl.
 */
public final class d_2 {
    final okhttp3.CacheControl cacheControl;

    d_2(okhttp3.CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    /** maxAgeSeconds(): -1 when unset */
    public int d() {
        return cacheControl.maxAgeSeconds();
    }

    /** maxStaleSeconds(): -1 when unset */
    public int e() {
        return cacheControl.maxStaleSeconds();
    }

    /** noCache() */
    public boolean h() {
        return cacheControl.noCache();
    }

    /** noStore() */
    public boolean i() {
        return cacheControl.noStore();
    }

    /** onlyIfCached() */
    public boolean j() {
        return cacheControl.onlyIfCached();
    }

    @Override
    public String toString() {
        return cacheControl.toString();
    }

    /** CacheControl.Builder */
    public static final class a_2 {
        private final okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();

        /** build() */
        public d_2 a() {
            return new d_2(builder.build());
        }

        /** maxAge(value, unit) */
        public a_2 b(int maxAge, TimeUnit unit) {
            builder.maxAge(maxAge, unit);
            return this;
        }

        /** maxStale(value, unit) */
        public a_2 c(int maxStale, TimeUnit unit) {
            builder.maxStale(maxStale, unit);
            return this;
        }

        /** minFresh(value, unit) */
        public a_2 d(int minFresh, TimeUnit unit) {
            builder.minFresh(minFresh, unit);
            return this;
        }

        /** noCache() */
        public a_2 e() {
            builder.noCache();
            return this;
        }

        /** noStore() */
        public a_2 f() {
            builder.noStore();
            return this;
        }

        /** noTransform() */
        public a_2 g() {
            builder.noTransform();
            return this;
        }

        /** onlyIfCached() */
        public a_2 h() {
            builder.onlyIfCached();
            return this;
        }
    }
}
