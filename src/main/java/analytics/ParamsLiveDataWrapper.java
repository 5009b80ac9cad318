package analytics;

/** Starts a statistics event for an action (see EventTracker). */
public final class ParamsLiveDataWrapper {
    private ParamsLiveDataWrapper() {
    }

    public static EventTracker.Event getParams(String action) {
        return EventTracker.event(action);
    }
}
