package logging;

import android.os.Process;

import app.log.PLogConfig;

/**
 * Debug-log formatter: puts the process id and thread name before each message.
 */
public class LogFormatter implements PLogConfig.Formatter2 {
    @Override
    public CharSequence format(StringBuilder builder) {
        return builder.insert(0, "[" + Process.myPid() + " " + Thread.currentThread().getName() + "] ");
    }
}
