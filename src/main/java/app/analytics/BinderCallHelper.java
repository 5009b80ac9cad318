package app.analytics;

import android.os.Binder;

/**
 * Runs a computation and, if it throws a {@link SecurityException}, runs it once more with the
 * binder calling identity cleared.
 */
public final class BinderCallHelper {
    /**
     * The computation may run twice, so it must tolerate being repeated. A second
     * SecurityException propagates to the caller.
     */
    public static <V> V runWithClearedIdentity(Computation<V> computation) {
        V ret;
        try {
            ret = computation.compute();
        } catch (SecurityException ignore) {
            long token = Binder.clearCallingIdentity();
            // Identity is restored in finally, so it comes back even if the retry throws.
            try {
                ret = computation.compute();
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return ret;
    }
}
