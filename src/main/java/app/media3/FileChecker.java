package app.media3;

import java.io.File;

/** Checks on a local media file before it is played. */
public final class FileChecker {
    private FileChecker() {
    }

    /** The file's length, or 0 when it is missing or not a regular file. */
    public static long getSize(File file) {
        return isFile(file) ? file.length() : 0L;
    }

    public static boolean isFile(File file) {
        return file != null && file.isFile();
    }
}
