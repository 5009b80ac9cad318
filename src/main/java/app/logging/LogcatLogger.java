package app.logging;

import android.util.Log;

/**
 * Forwards only error and wtf to Logcat. Trace, debug, info and warn messages are discarded.
 */
public class LogcatLogger implements Logger {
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
