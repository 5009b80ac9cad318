package logging;

import android.util.Log;

/**
 * A library's logger: lines go to the callback the app hands in (ExtFileHelper.setLogCallback),
 * or to logcat until then.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger("Logger");
    public static final Logger instance = INSTANCE;

    private static volatile LogCallback callback;
    private static volatile boolean enabled = true;

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    /** Turns this library's log lines on or off. */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void log(String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        if (throwable == null) {
            info(tag, message);
        } else {
            error(tag, message, throwable);
        }
    }

    /** log with Kotlin's defaults: the mask's bit 2 leaves the throwable to null. */
    public static void log$default(Logger logger, String message, Throwable throwable, int mask, Object marker) {
        logger.log(message, (mask & 2) != 0 ? null : throwable);
    }

    public void debug(String tag, String message) {
        LogCallback cb = callback;
        if (cb != null) {
            cb.debug(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public void info(String tag, String message) {
        LogCallback cb = callback;
        if (cb != null) {
            cb.verbose(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public void warn(String tag, String message) {
        LogCallback cb = callback;
        if (cb != null) {
            cb.warn(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    /** An error line under this logger's tag (SplitInstallManager's logger). */
    public void e(String message) {
        if (enabled) {
            error(tag, message, null);
        }
    }

    public void error(String tag, String message, Throwable throwable) {
        LogCallback cb = callback;
        if (cb != null) {
            cb.warnThrowable(tag, message, throwable);
        } else {
            Log.e(tag, message, throwable);
        }
    }
}
