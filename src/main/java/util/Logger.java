package util;

import app.util.Logger2;

/**
 * The player core's log calls, handed on to the app's logger (app.util.Logger2).
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    private Logger() {
    }
}
