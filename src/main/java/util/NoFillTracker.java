package util;

import com.raldebex.ad.mediator.entity.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts each ad unit's no-fills in a row. A unit with too many is skipped for a while, so the
 * waterfall does not wait on a network that has nothing to give.
 */
public final class NoFillTracker {
    /** The SDKs' "no fill" error code. */
    static final int NO_FILL = 3;
    static final int MAX_NO_FILL = 3;
    static final long SKIP_MILLIS = 10 * 60 * 1000L;

    private static final Map<String, Integer> noFills = new HashMap<>();
    private static final Map<String, Long> lastNoFill = new HashMap<>();

    private NoFillTracker() {
    }

    public static synchronized boolean isTooManyNoFill(AdRequest request) {
        String unit = request.getUnitid();
        Integer count = noFills.get(unit);
        if (count == null || count < MAX_NO_FILL) {
            return false;
        }
        if (System.currentTimeMillis() - lastNoFill.get(unit) > SKIP_MILLIS) {
            noFills.remove(unit);
            return false;
        }
        return true;
    }

    public static synchronized void recordResult(AdRequest request, boolean filled, int errorCode) {
        if (filled) {
            recordSuccess(request, true);
        } else if (errorCode == NO_FILL) {
            String unit = request.getUnitid();
            Integer count = noFills.get(unit);
            noFills.put(unit, count == null ? 1 : count + 1);
            lastNoFill.put(unit, System.currentTimeMillis());
        }
    }

    public static synchronized void recordSuccess(AdRequest request, boolean filled) {
        if (filled) {
            noFills.remove(request.getUnitid());
        }
    }
}
