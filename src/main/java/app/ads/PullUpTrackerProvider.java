/*
 * Returns the PullUpTracker that TimeMonitorManager holds under "pull_up". When none is found it
 * returns a new tracker that is not registered, and a monitor of another type under that key
 * throws ClassCastException.
 */
package app.ads;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.TimeMonitorManager;

@StabilityInferred(parameters = 0)
public final class PullUpTrackerProvider {

    public static final PullUpTrackerProvider INSTANCE = new PullUpTrackerProvider();

    public static PullUpTracker getPullUpTracker() {
        Object find = TimeMonitorManager.getInstance().find("pull_up");
        PullUpTracker pullUpTracker = (PullUpTracker) find;
        return pullUpTracker == null ? new PullUpTracker() : pullUpTracker;
    }
}
