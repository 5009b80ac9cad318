/*
 * Turns a file path or URI string into a plain path, and returns an empty string for null or empty
 * input.
 */
package app.util5;

import android.net.Uri;

import java.io.File;

public class PathUtils {
    public static String resolvePath(String path) {
        if (isNullOrEmpty(path)) {
            return "";
        }
        // 只对解析的 Uri 去掉首尾空白，文件检查仍使用原始路径
        Uri uri = Uri.parse(path.trim());
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file") || isNullOrEmpty(uri.getPath())) {
            File file = new File(path);
            if (file.exists()) {
                return Uri.fromFile(file).getPath();
            }
        }
        return uri.getPath();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
