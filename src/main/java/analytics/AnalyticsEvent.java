package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class AnalyticsEvent {
    private AnalyticsEvent() {
    }

    public static EventTracker.Event create(String action) {
        return EventTracker.event(action);
    }
}
