package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class CollectUtils {
    private CollectUtils() {
    }

    public static EventTracker.Event clickAction(String action) {
        return EventTracker.event(action);
    }
}
