package ho;

/**
 * Headers under its short name, handed on to okhttp3.Headers.
 */
public final class s_2 {
    final okhttp3.Headers headers;

    s_2(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /** get(name): the last value of the header, or null */
    public String c(String name) {
        return headers.get(name);
    }

    @Override
    public String toString() {
        return headers.toString();
    }

    /** Headers.Builder */
    public static final class a_2 {
        private final okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();

        /** add(name, value) */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build() */
        public s_2 e() {
            return new s_2(builder.build());
        }
    }
}
