package report;

import analytics.ServiceLocator;
import app.prefs.PrefsEditor;

/**
 * The public stats events: an event named type, filled with putString and sent by setMode.
 */
public final class Report {
    private Report() {
    }

    public static PrefsEditor getPublicInstance(String type) {
        return ServiceLocator.getService(type);
    }
}
