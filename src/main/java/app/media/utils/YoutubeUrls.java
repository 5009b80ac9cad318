/*
 * Recognises YouTube watch links and youtu.be short links and pulls out the video id.
 */
package app.media.utils;

import android.text.TextUtils;

public class YoutubeUrls {

    public static String shortUrlId(String url) {
        if (!isShortUrl(url)) return null;

        String prefix = "https://youtu.be/";
        int start = url.indexOf(prefix) + prefix.length();
        int end = url.length();

        String shortUrlId = null;
        if (start > 0 && start < end) {
            shortUrlId = url.substring(start, end);
        }

        return shortUrlId;
    }

    /**
     * 返回如 /watch?v=IidS-vqFkZo 或者 youtu.be/IidS-vqFkZo
     * 均属于正常的YouTube URL
     *
     * @param url youtube url
     */
    public static String extractVideoId(String url) {
        // For a watch URL this returns the v parameter through UriUtils, which gives null if the
        // parameter is missing; any other URL returns null.
        if (isWatchUrl(url)) {
            return UriUtils.getQueryParam(url, "v");
        } else if (isShortUrl(url)) {
            return shortUrlId(url);
        } else {
            return null;
        }
    }

    public static boolean isWatchUrl(String url) {

        if (TextUtils.isEmpty(url)) return false;

        String mobilePrefix = "https://m.youtube.com/watch?v="; //  from m.youtube.com
        String mobileNoTlsPrefix = "http://m.youtube.com/watch?v=";
        String desktopPrefix = "https://www.youtube.com/watch?v=";
        return url.startsWith(mobilePrefix)
                || url.startsWith(mobileNoTlsPrefix)
                || url.startsWith(desktopPrefix);
    }

    public static boolean isShortUrl(String url) {

        if (TextUtils.isEmpty(url)) return false;

        if (url.startsWith("https://youtu.be/")) return true;

        return false;
    }

}
