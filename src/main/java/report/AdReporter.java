package report;

import analytics.ServiceLocator;
import app.prefs.PrefsEditor;

/**
 * Reports each placement's prepare and show steps to the statistics pipeline. The *$default
 * methods take the bit mask of the arguments left to their defaults (bit 2: reason or show
 * status, bit 3: start time or extra).
 */
public final class AdReporter {
    public static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    /** A prepare step of a placement; with a start time, the time it took. */
    public void reportTiming(String status, String placementId, String reason, long startTime) {
        PrefsEditor editor = ServiceLocator.getService("ad_prepare")
                .putString("status", status)
                .putString("placement_id", placementId);
        if (reason != null) {
            editor.putString("reason", reason);
        }
        if (startTime > 0) {
            editor.putString("cost", String.valueOf(System.currentTimeMillis() - startTime));
        }
        editor.apply();
    }

    public static void reportTiming$default(AdReporter reporter, String status, String placementId, String reason, long startTime, int mask, Object marker) {
        reporter.reportTiming(status, placementId, (mask & 4) != 0 ? null : reason, (mask & 8) != 0 ? 0L : startTime);
    }

    public void reportLoadResult(String status, String placementId, String reason, long startTime) {
        reportTiming(status, placementId, reason, startTime);
    }

    /** A show step of a placement. */
    public void reportShowAction(String status, String placementId, String reason, String extra) {
        PrefsEditor editor = ServiceLocator.getService("ad_show")
                .putString("status", status)
                .putString("placement_id", placementId);
        if (reason != null) {
            editor.putString("reason", reason);
        }
        if (extra != null) {
            editor.putString("extra", extra);
        }
        editor.apply();
    }

    public static void reportShowAction$default(AdReporter reporter, String status, String placementId, String reason, String extra, int mask, Object marker) {
        reporter.reportShowAction(status, placementId, (mask & 4) != 0 ? null : reason, (mask & 8) != 0 ? null : extra);
    }

    public void reportShow(String status, String placementId, String showStatus, String replaceTag) {
        reportShowAction(status, placementId, showStatus, replaceTag);
    }
}
