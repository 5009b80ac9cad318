package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.SafeContinuation;

/**
 * Stands for kotlin's SafeContinuation under the name the code uses: it may be resumed once, from
 * any thread; a() returns the result when that already happened, else COROUTINE_SUSPENDED, and the
 * delegate is resumed later.
 */
public final class i_2<T> implements Continuation<T> {
    private final SafeContinuation<T> safe;

    @SuppressWarnings("unchecked")
    public i_2(Continuation<? super T> delegate) {
        safe = new SafeContinuation<>((Continuation<T>) delegate);
    }

    @Override
    public CoroutineContext getContext() {
        return safe.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        safe.resumeWith(result);
    }

    public Object a() {
        return safe.getOrThrow();
    }
}
