package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class EventLogger {
    private EventLogger() {
    }

    public static EventTracker.Event event(String action) {
        return EventTracker.event(action);
    }
}
