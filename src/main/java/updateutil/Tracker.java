package updateutil;

import analytics.EventTracker;

/**
 * Statistics of the update flow: each call sends one "app_update" event with the action.
 */
public final class Tracker {
    public static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public void track(String action) {
        EventTracker.event("app_update").put("act", action).send();
    }

    public void trackClick(String button) {
        track("click_" + button);
    }

    public void trackShow(String what) {
        track("show_" + what);
    }

    public static void log(String action) {
        INSTANCE.track(action);
    }
}
