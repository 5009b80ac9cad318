package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Storage facts (free space, the external memory path) and file helpers for the player's
 * converters, caches and playback reports.
 */
public final class DeviceInfo {
    private static final long MB = 1024L * 1024L;

    private DeviceInfo() {
    }

    /** Free space of the data partition, in MB. */
    public static long getAvailableMemory() {
        return getAvailableMemorySize() / MB;
    }

    /** Free space of the data partition, in bytes. */
    public static long getAvailableMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** The app's folder on the external storage, or "" when there is none. */
    public static String getExtendMemoryPath(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static boolean isNetworkScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "rtmp".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme);
    }

    /** The extension without its dot, or "" when the name has none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Creates the parent folder of outputPath and removes an old file there. */
    public static void prepareOutputPath(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) return;
        File out = new File(outputPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (out.isFile()) out.delete();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean deleteFolder(String path) {
        return !TextUtils.isEmpty(path) && deleteDir(new File(path));
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) return false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDir(child); else child.delete();
            }
        }
        return dir.delete();
    }

    /** Bytes held by a folder and all below it. */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) size += getDirSize(child);
        }
        return size;
    }

    /** The first len bytes of a local file in hex, or "" when it can't be read. */
    public static String readHeader(String path, int len) {
        return readHex(path, len, false);
    }

    /** The last len bytes of a local file in hex (the file's tail), or "" when it can't be read. */
    public static String readHead(String path, int len) {
        return readHex(path, len, true);
    }

    private static String readHex(String path, int len, boolean fromEnd) {
        if (TextUtils.isEmpty(path) || len <= 0 || !new File(path).isFile()) return "";
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            int n = (int) Math.min(len, file.length());
            if (fromEnd) file.seek(file.length() - n);
            byte[] bytes = new byte[n];
            file.readFully(bytes);
            StringBuilder hex = new StringBuilder(n * 2);
            for (byte b : bytes) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
