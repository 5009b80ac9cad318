package common;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells network sources from local ones.
 */
public final class UrlUtils {

    /** True for an http(s), rtmp, rtsp or other non-file, non-content URI. */
    public static boolean isNetworkScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"file".equalsIgnoreCase(scheme) && !"content".equalsIgnoreCase(scheme)
                && !"android.resource".equalsIgnoreCase(scheme) && !"asset".equalsIgnoreCase(scheme);
    }

    /** True when the first of the URLs is a network one. */
    public static boolean isNetworkUrl(String[] urls) {
        return urls != null && urls.length > 0 && isNetworkScheme(urls[0]);
    }

    private UrlUtils() {
    }
}
