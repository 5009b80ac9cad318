package app.log2;

import app.log.PLog;
import app.player.Logger2;

/**
 * {@link Logger2}的日志打印实现
 *
 */
public class LoggerAdapter implements Logger2 {

    @Override
    public void logInfo(String tag, String info) {
        PLog.info(tag, info);
    }

    @Override
    public void logDebug(String tag, String debug) {
        // Debug messages are written at PLog's debug level.
        PLog.debug(tag, debug);
    }

    @Override
    public void logVerbose(String tag, String verbose) {
        PLog.verbose(tag, verbose);
    }

    @Override
    public void logWarning(String tag, String warning) {
        // Warnings are written at PLog's warn level.
        PLog.warn(tag, warning);
    }

    @Override
    public void logException(String tag, Throwable e) {
        // Logged with an empty message, so only the tag and the throwable carry information.
        PLog.warnThrowable(tag, "", e);
    }
}
