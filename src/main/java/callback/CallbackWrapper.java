package callback;

import com.raldebex.nw.okhttp.CacheableRequest;

import executor.DelayedExecutor;

/**
 * Hands a request's result to the wrapped callback on the thread of the given DelayedExecutor
 * type (2: the main thread).
 */
public final class CallbackWrapper<T> implements CacheableRequest.Callback<T> {
    private final int threadType;
    private final CacheableRequest.Callback<T> callback;

    public CallbackWrapper(int threadType, CacheableRequest.Callback<T> callback) {
        this.threadType = threadType;
        this.callback = callback;
    }

    @Override
    public void onSuccess(T resp, Object selfRef, boolean loadedFromCache) {
        DelayedExecutor.execute(threadType, () -> callback.onSuccess(resp, selfRef, loadedFromCache));
    }

    @Override
    public void onFailure(Exception reason, Object selfRef) {
        DelayedExecutor.execute(threadType, () -> callback.onFailure(reason, selfRef));
    }
}
