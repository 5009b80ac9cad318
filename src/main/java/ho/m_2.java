package ho;

import java.util.ArrayList;
import java.util.List;

/**
 * CookieJar under its short name: a saves the cookies of a response, b gives those for a
 * request. OkHttp calls it as an okhttp3.CookieJar.
 */
public interface m_2 extends okhttp3.CookieJar {

    /** saveFromResponse */
    void a(t_2 url, List<l_2> cookies);

    /** loadForRequest */
    List<l_2> b(t_2 url);

    @Override
    default void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        List<l_2> wrapped = new ArrayList<>(cookies.size());
        for (okhttp3.Cookie cookie : cookies) {
            wrapped.add(new l_2(cookie));
        }
        a(new t_2(url), wrapped);
    }

    @Override
    default List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
        List<l_2> cookies = b(new t_2(url));
        List<okhttp3.Cookie> result = new ArrayList<>(cookies.size());
        for (l_2 cookie : cookies) {
            result.add(cookie.cookie);
        }
        return result;
    }
}
