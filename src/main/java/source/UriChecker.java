package source;

import android.net.Uri;

/**
 * Which sources the FFmpeg demuxer can open: local files (a path or a file: URI).
 */
public final class UriChecker {

    public static boolean isSupported(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme);
    }

    private UriChecker() {
    }
}
