package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class AnalyticsRanker {
    private AnalyticsRanker() {
    }

    public static EventTracker.Event ranker(String action) {
        return EventTracker.event(action);
    }
}
