package app.util2;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers: paths, names, copies and deletes. Failures give false, never throw.
 */
public final class IoUtils {
    private static final String ILLEGAL_NAME_CHARS = "[\\\\/:*?\"<>|\\n\\r\\t]";

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean dirExists(File dir) {
        return dir != null && dir.isDirectory();
    }

    /** A local file path (not a URL or content Uri) that exists. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    public static String fileNameOf(String path) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The file name without its extension. */
    public static String getFileName(String path) {
        String name = fileNameOf(path);
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension without its dot, or null when the name has none. */
    public static String extension(String name) {
        String fileName = fileNameOf(name);
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : null;
    }

    public static String getExtension(String name) {
        String ext = extension(name);
        return ext == null ? "" : ext;
    }

    public static String parentDirOf(String path) {
        if (path == null) return null;
        File parent = new File(path).getParentFile();
        return parent == null ? null : parent.getAbsolutePath();
    }

    /** A title for display and search: the name without extension, separators turned to spaces. */
    public static String formatTitle(String title) {
        if (title == null) return "";
        return getFileName(title).replaceAll("[._]+", " ").trim();
    }

    public static String sanitizeName(String name) {
        return name == null ? "" : name.replaceAll(ILLEGAL_NAME_CHARS, "_");
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete() || !file.exists();
    }

    public static boolean copyStreamToFile(InputStream in, File target) {
        if (in == null || target == null) return false;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) return false;
        try {
            return copyStreamToFile(new FileInputStream(src), new File(dest));
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a file, or a folder with all it holds, into the folder destDir. */
    public static boolean copy(String src, String destDir) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(destDir)) return false;
        File from = new File(src);
        File to = new File(destDir, from.getName());
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            boolean ok = true;
            if (children != null) {
                for (File child : children) ok &= copy(child.getAbsolutePath(), to.getAbsolutePath());
            }
            return ok;
        }
        return copyFile(src, to.getAbsolutePath());
    }
}
