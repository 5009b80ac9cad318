package fn;

import kotlin.coroutines.Continuation;

/**
 * Coroutine intrinsics under their short names, handed on to kotlin.coroutines.intrinsics.
 */
public final class b {

    private b() {
    }

    /** intercepted(): the continuation wrapped by its dispatcher */
    public static <T> Continuation<T> b(Continuation<T> continuation) {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation);
    }
}
