package app.logging;

/**
 * A log sink with one method a level, from trace to wtf.
 */
public interface Logger {
    void trace(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void wtf(String tag, String message);
}
