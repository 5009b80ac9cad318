package cymeren.platform;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger installed by PlatformService.initFeatures. Only a() writes anything: an error entry with
 * tag and message joined by " - ".
 */
public class DebugLogger implements com.amazon.cymeren.util.c_2.b {
    public final boolean debuggable;

    public DebugLogger(Context context) {
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        this.debuggable = (context.getApplicationInfo().flags & 2) != 0;
    }

    @Override
    public void b(String tag, String name, String value, com.amazon.cymeren.util.c_2.b.c_3 type) {
    }

    @Override
    public void c(com.amazon.cymeren.util.c_2.b.a_2 sink, String name, com.amazon.cymeren.util.c_2.b.b_2 unit,
            double value) {
    }

    @Override
    public void e(String tag, String message, Throwable error) {
    }

    @Override
    public void g(String tag, String message, Throwable error) {
        if (!this.debuggable) {
            boolean logEnabled = com.amazon.cymeren.util.c_2.c;
        }
    }

    @Override
    public void a(String tag, String message, Throwable error) {
        // Example: tag "Net" and message "down" log "Net - down" at error level with the
        // throwable.
        Log.e("CymeRen", String.format("%s - %s", tag, message), error);
    }

    @Override
    public void f(String tag, String message, Throwable error) {
    }

    @Override
    public com.amazon.cymeren.util.c_2.b.a_2 d() {
        return null;
    }

    /**
     * Returns a new empty mutable map on each call. PlatformService keeps the map it gets and
     * fills it with features.
     */
    public Map<Class<? extends Mp4Probe>, Mp4Probe> getFeatures() {
        return new HashMap<>();
    }
}
