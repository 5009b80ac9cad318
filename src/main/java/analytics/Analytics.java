package analytics;

import android.content.Context;
import android.os.Bundle;

/** Starts a statistics event for an action (see EventTracker). */
public final class Analytics {
    private Analytics() {
    }

    public static EventTracker.Event event(String action) {
        return EventTracker.event(action);
    }

    /** Sends an event with the entries of a bundle as its parameters. */
    public static void logEvent(Context context, String action, Bundle params) {
        EventTracker.Event event = EventTracker.event(action);
        if (params != null) {
            for (String key : params.keySet()) {
                event.put(key, params.get(key));
            }
        }
        event.send();
    }
}
