package analytics;

import android.content.Context;
import android.os.Bundle;

import com.raldebex.player.utils.crash.FirebaseWrapper;

import report.CrashReporter;

/** Starts a statistics event for an action (see EventTracker). */
public final class Analytics {
    private Analytics() {
    }

    public static EventTracker.Event event(String action) {
        return EventTracker.event(action);
    }

    private static CrashReporter firebase;

    /** Hands a Firebase event (HomeActivity's "has_firebase_retention_ana" day2_open) to the wrapper, set up on first use. */
    public static synchronized void logEvent(Context context, String action, Bundle params) {
        if (firebase == null) {
            firebase = new FirebaseWrapper();
            firebase.init();
        }
        firebase.logEvent(context, action, params);
    }
}
