package app.audioplayer;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File extensions and the MIME types they stand for.
 */
public final class ExtensionUtils {
    private ExtensionUtils() {
    }

    /** The lower-case extension without its dot, or "" when the path has none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    /** The MIME type of a path's extension, or "" when it is not known (callers read it as non-null). */
    public static String getMimeType(String path) {
        String ext = getExtension(path);
        String mime = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "" : mime;
    }
}
