package app.log;

/**
 * Java-facing logging for the scoped-storage (media store) code, under the same tag as
 * app.prisaza's own log calls.
 */
public final class LogHelper {
    private static final String TAG = "x_scoped";

    private LogHelper() {
    }

    public static void logWarning(String message) {
        PLog.d(TAG, message);
    }

    public static void logInfo(String message, Throwable throwable) {
        PLog.info(TAG, message, throwable);
    }

    /** Default-argument form: bit 2 of mask leaves throwable null. */
    public static void logInfo(String message, Throwable throwable, int mask, Object marker) {
        logInfo(message, (mask & 2) != 0 ? null : throwable);
    }

    public static void logError(String message, Throwable throwable) {
        PLog.w(TAG, message, throwable);
    }
}
