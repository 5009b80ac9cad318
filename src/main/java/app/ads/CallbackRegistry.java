/*
 * Holds one process-wide mutable list of no-argument callbacks that callers add to and empty
 * through clearCallbacks.
 */
package app.ads;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;
import java.util.List;

@StabilityInferred(parameters = 0)
public final class CallbackRegistry {
    public static final CallbackRegistry instance = new CallbackRegistry();
    public static final List<kotlin.jvm.functions.Function0<kotlin.Unit>> callbacks = new ArrayList<>();

    public final void clearCallbacks() {
        callbacks.clear();
    }
}
