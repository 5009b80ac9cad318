package app.common;

import android.os.SystemClock;

/**
 * Monotonic times for the player's cost statistics, in milliseconds.
 */
public final class TimeUtils {

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /** Milliseconds since a time that now() gave. */
    public static long elapsedSince(long start) {
        return now() - start;
    }

    public static long elapsed(long start) {
        return elapsedSince(start);
    }

    private TimeUtils() {
    }
}
