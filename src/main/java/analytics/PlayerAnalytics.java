package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class PlayerAnalytics {
    private PlayerAnalytics() {
    }

    public static EventTracker.Event getService(String action) {
        return EventTracker.event(action);
    }
}
