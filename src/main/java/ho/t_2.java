package ho;

/**
 * HttpUrl under its short name, handed on to okhttp3.HttpUrl.
 */
public final class t_2 {
    final okhttp3.HttpUrl url;

    t_2(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /** The whole URL as text. */
    public String h() {
        return url.toString();
    }

    /** host() */
    public String m() {
        return url.host();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
