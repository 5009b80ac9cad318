/*
 * Adapts the library's Log handler interface to Android logging and records at construction
 * whether the app is debuggable. Every callback except error returns without doing anything.
 * newMetricsSession returns null. getFeatures gives PlatformService a new, empty HashMap, which
 * PlatformService then fills with its feature objects.
 */
package cymeren.platform;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger installed by PlatformService.initFeatures. Only error() writes anything: an error entry with
 * tag and message joined by " - ".
 */
public class DebugLogger implements com.amazon.whisperlink.util.Log.Handler {
    /**
     * Computed once from the application flags and read only in debug, which produces no output
     * whether it is true or false.
     */
    public final boolean debuggable;

    public DebugLogger(Context context) {
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        this.debuggable = (context.getApplicationInfo().flags & 2) != 0;
    }

    @Override
    public void perf(String tag, String name, String value, com.amazon.whisperlink.util.Log.Handler.PerfEvent type) {
    }

    @Override
    public void metric(com.amazon.whisperlink.util.Log.Handler.MetricsSession sink, String name, com.amazon.whisperlink.util.Log.Handler.MetricType unit,
            double value) {
    }

    @Override
    public void warn(String tag, String message, Throwable error) {
    }

    @Override
    public void debug(String tag, String message, Throwable error) {
        if (!this.debuggable) {
            boolean logEnabled = com.amazon.whisperlink.util.Log.handlerInstalled;
        }
    }

    @Override
    public void error(String tag, String message, Throwable error) {
        Log.e("CymeRen", String.format("%s - %s", tag, message), error);
    }

    @Override
    public void info(String tag, String message, Throwable error) {
    }

    @Override
    public com.amazon.whisperlink.util.Log.Handler.MetricsSession newMetricsSession() {
        // Callers always receive null, so this handler provides no metrics session.
        return null;
    }

    public Map<Class<? extends Mp4Probe>, Mp4Probe> getFeatures() {
        // Returns a new map on each call; PlatformService stores and fills the one it gets, so a
        // later call does not see those entries.
        return new HashMap<>();
    }
}
