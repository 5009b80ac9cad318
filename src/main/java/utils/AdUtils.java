package utils;

/**
 * Audience Network refuses loads that come too often (error 1002) and holds that against the app:
 * after such an error, loads are skipped for a while.
 */
public final class AdUtils {
    /** Audience Network's "loaded too frequently" error code. */
    static final int LOAD_TOO_FREQUENTLY = 1002;
    static final long SKIP_MILLIS = 30 * 60 * 1000L;

    private static long tooFrequentAt;

    private AdUtils() {
    }

    public static synchronized boolean shouldSkipLoad() {
        return tooFrequentAt > 0 && System.currentTimeMillis() - tooFrequentAt < SKIP_MILLIS;
    }

    public static synchronized void onLoadError(int errorCode) {
        if (errorCode == LOAD_TOO_FREQUENTLY) {
            tooFrequentAt = System.currentTimeMillis();
        }
    }
}
