package gn;

import kotlin.coroutines.Continuation;

/**
 * DebugProbesKt under its short name: told when a coroutine suspends.
 */
public final class h_2 {

    private h_2() {
    }

    /** probeCoroutineSuspended */
    public static void c(Continuation<?> frame) {
        kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(frame);
    }
}
