package base;

import analytics.ServiceLocator;
import app.prefs.PrefsEditor;

/**
 * Opens a statistics event: the editor that ServiceLocator keeps for the action, to which the
 * caller adds parameters before sending it.
 */
public final class EventTracker {

    public static PrefsEditor start(String action) {
        return ServiceLocator.getService(action);
    }

    private EventTracker() {
    }
}
