package app.logging;

import android.util.Log;

/**
 * Forwards only error and wtf to Logcat. Trace, debug, info and warn messages are discarded.
 */
public class LogcatLogger implements Logger {
    public static final LogcatLogger instance = new LogcatLogger();

    /** Called once at start-up; the shared instance is ready from then on. */
    public static LogcatLogger init() {
        return instance;
    }

    /** Writes a message at an Android priority (Log.VERBOSE .. Log.ASSERT). */
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public void logThrowable(Throwable throwable) {
        Log.e("LogcatLogger", Log.getStackTraceString(throwable));
    }

    @Override
    public void trace(String tag, String message) {
        // Ignored (discarded) level
    }

    @Override
    public void debug(String tag, String message) {
        // Ignored (discarded) level
    }

    @Override
    public void info(String tag, String message) {
        // Ignored (discarded) level
    }

    @Override
    public void warn(String tag, String message) {
        // Ignored (discarded) level
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
