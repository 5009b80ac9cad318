/*
 * Thin wrappers around android.net.Uri for reading a single query parameter.
 */
package app.media.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    public static Uri parseUri(String uriStr) {
        return Uri.parse(uriStr);
    }

    /**
     * Returns "" for an empty input, or for an opaque URI such as "mailto:x" where
     * getQueryParameter throws; returns null when the parameter is absent.
     */
    public static String getQueryParam(String urlStr, String queryName) {

        if (TextUtils.isEmpty(urlStr)) return "";

        Uri uri = parseUri(urlStr);

        if (uri == null) return "";

        try {
            return uri.getQueryParameter(queryName);
        } catch (UnsupportedOperationException unsupported) {
            return "";
        }
    }
}
