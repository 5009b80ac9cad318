/*
 * Measures the time from the start that TimeMonitor holds under the key "pull_up" to a reported
 * point, and sends it as the stats event pull_up_time. The duration field subtracts lastPlayTime
 * and the pause measured between track and reset. The pause fields are static, so every instance
 * shares them. reportPullUp clears needsReport after each send and always ends by calling
 * TimeMonitor.record.
 */
package app.ads;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.TimeMonitor;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public final class PullUpTracker extends TimeMonitor {

    public static final Companion Companion = new Companion(null);

    public boolean needsReport;
    public static long lastPlayTime;
    public static long pauseStartTime;
    /**
     * Holds only the latest pause. endPause overwrites it rather than adding to it, and
     * pauseStartTime is never cleared.
     */
    public static long pausedDuration;

    public PullUpTracker() {
        super("pull_up", 2);
    }

    /**
     * Kotlin default-argument bridge: bit 8 drops the callback to null.
     */
    public static void reportPullUp$default(PullUpTracker pullUpTracker, String str, boolean z, boolean z2, Function3 function3, int i, Object obj) {
        if ((i & 8) != 0) {
            function3 = null;
        }
        pullUpTracker.reportPullUp(str, z, z2, function3);
    }

    /** The start is paused (a permission dialog is up) from now. */
    public static void track() {
        Companion.beginPause();
    }

    /** The pause is over: its length is left out of the reported duration. */
    public static void reset() {
        Companion.endPause();
    }

    public final void setNeedsReport(boolean z) {
        this.needsReport = z;
    }

    public final void reportPullUp(String str, boolean z, boolean z2, Function3<? super String, ? super String, ? super Long, Unit> function3) {
        // When z is false no stats are sent, but the event is still recorded below.
        if (z) {
            long currentTimeMillis = System.currentTimeMillis();
            String itemType = str;
            // The "start_play" point is reported under the item type "c1"; any other string is
            // sent unchanged.
            if ("start_play".equals(str)) {
                itemType = "c1";
            }
            // Example: start 1000, now 5000, lastPlayTime 0 and pausedDuration 1500 send a value
            // of 4000, a duration of 2500 and the state "first_open"; the state is "other" only
            // when both are 0. item_status is 1 while needsReport is set.
            StatsReporter.getInstance().reportEventArgs("pull_up_time", itemType, String.valueOf(currentTimeMillis - getStartTime()), "item_type", itemType, "item_status", String.valueOf(this.needsReport ? 1 : 0), "duration", String.valueOf((currentTimeMillis - getStartTime()) - lastPlayTime - pausedDuration), "state", (lastPlayTime == 0 && pausedDuration == 0) ? "other" : "first_open");
            this.needsReport = false;
        }
        record(str, z2, function3);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void beginPause() {
            PullUpTracker.pauseStartTime = System.currentTimeMillis();
        }

        public final void endPause() {
            // A zero pauseStartTime means beginPause never ran, so the pause length stays
            // unchanged.
            if (PullUpTracker.pauseStartTime > 0) {
                setPausedDuration(System.currentTimeMillis() - PullUpTracker.pauseStartTime);
            }
        }

        public final long getPausedDuration() {
            return PullUpTracker.pausedDuration;
        }

        public final void setPausedDuration(long j) {
            PullUpTracker.pausedDuration = j;
        }
    }
}
