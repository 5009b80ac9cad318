/*
 * Logging sink that takes a name and a message at info, debug, verbose and warning levels, plus an
 * exception entry that takes a message and a throwable.
 */
package app.player;

public interface Logger2 {

    void logInfo(String name, String msg);
    void logDebug(String name, String msg);
    void logVerbose(String name, String msg);
    void logWarning(String name, String msg);
    void logException(String msg, Throwable throwable);
}
