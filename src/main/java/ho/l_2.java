package ho;

/**
 * Cookie under its short name, handed on to okhttp3.Cookie.
 */
public final class l_2 {
    final okhttp3.Cookie cookie;

    l_2(okhttp3.Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public String toString() {
        return cookie.toString();
    }
}
