/*
 * Keeps one process-wide map from monitor id to TimeMonitor so callers can share monitors by id.
 * getInstance goes through the companion to a Kotlin lazy value whose factory builds the manager
 * on the first call, and every later call returns that same object. Monitors enter the map through
 * register or getOrCreate, are looked up with find and leave through unregister, and all four work
 * on the one timeMonitors map.
 */
package app.audioplayer;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Registry of TimeMonitor monitors keyed by monitor id. The single shared instance is created lazily on
 * the first getInstance() call.
 */
public final class TimeMonitorManager {

    public static final Companion companion = new Companion(null);

    /**
     * Kotlin's default lazy is synchronized, so the factory runs at most once even if threads race
     * on the first getInstance call.
     */
    public static final Lazy<TimeMonitorManager> instance = LazyKt.lazy(TimeMonitorFactory.INSTANCE);

    public HashMap<String, TimeMonitor> timeMonitors = new HashMap<>();

    public static final TimeMonitorManager getInstance() {
        return companion.getInstance();
    }

    public final void register(TimeMonitor timeMonitor) {
        Intrinsics.checkNotNullParameter(timeMonitor, "timeMonitor");
        // A monitor whose id is already in the map replaces the earlier one.
        timeMonitors.put(timeMonitor.getMonitorId(), timeMonitor);
    }

    /**
     * threshold is used only when no monitor with this id exists, and an existing monitor is
     * returned unchanged; for example, getOrCreate("a", 5) after getOrCreate("a", 3) still returns
     * the monitor made with 3.
     */
    public final TimeMonitor getOrCreate(String id, int threshold) {
        Intrinsics.checkNotNullParameter(id, "id");

        TimeMonitor timeMonitor = timeMonitors.get(id);
        if (timeMonitor == null) {
            timeMonitor = new TimeMonitor(id, threshold);
            timeMonitors.put(id, timeMonitor);
        }

        return timeMonitor;
    }

    public final TimeMonitor find(String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        // Returns null when the id was never registered or has since been unregistered.
        return timeMonitors.get(id);
    }

    public final void unregister(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        timeMonitors.remove(id);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final TimeMonitorManager getInstance() {
            return instance.getValue();
        }
    }

    public static final class TimeMonitorFactory extends Lambda<TimeMonitorManager> implements Function0<TimeMonitorManager> {
        public static final TimeMonitorFactory INSTANCE = new TimeMonitorFactory();

        public TimeMonitorFactory() {
            super(0);
        }

        @Override
        public final TimeMonitorManager invoke() {
            return new TimeMonitorManager();
        }
    }
}
