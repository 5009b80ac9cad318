package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class Tracker {
    private Tracker() {
    }

    public static EventTracker.Event event(String action) {
        return EventTracker.event(action);
    }
}
