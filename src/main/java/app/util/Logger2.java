package app.util;

import android.util.Log;

/**
 * Static log front of the player code. Messages go to the collector set by the player
 * (app.log2.LoggerAdapter), or to android.util.Log while none is set.
 */
public final class Logger2 {
    private static volatile app.player.Logger2 collector;

    private Logger2() {
    }

    public static void setCollector(app.player.Logger2 logger) {
        collector = logger;
    }

    public static void info(String tag, String msg) {
        app.player.Logger2 c = collector;
        if (c != null) c.logInfo(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        app.player.Logger2 c = collector;
        if (c != null) c.logDebug(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        app.player.Logger2 c = collector;
        if (c != null) c.logWarning(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        app.player.Logger2 c = collector;
        if (c != null) c.logWarning(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void report(String tag, Throwable throwable) {
        app.player.Logger2 c = collector;
        if (c != null) c.logException(tag, throwable); else Log.e(tag, "", throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static String exceptionToString(Throwable throwable) {
        return getStackTraceString(throwable);
    }
}
