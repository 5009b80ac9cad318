package logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.PLogConfig;

/**
 * Debug-log appender: every line that passes the configured level goes to logcat, the log's
 * levels 1..5 as Android priorities 2..6 (VERBOSE..ERROR); other levels are dropped.
 */
public class LogFilter implements PLogConfig.Appender {
    @Override
    public void append(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable e) {
        if (level < 1 || level > 5) {
            return;
        }
        Log.println(level + 1, tag, e == null ? msg : msg + '\n' + Log.getStackTraceString(e));
    }
}
