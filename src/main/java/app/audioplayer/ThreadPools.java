/*
 * Exposes one process-wide executor built on first access. Kotlin's lazy without a mode argument
 * synchronizes its first evaluation, so concurrent callers share the single two-thread pool made
 * by HighPriorityPoolFactory. All three getters return that same pool.
 */
package app.audioplayer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

/**
 * @Description : 线程池， 公共线程池
 */
public final class ThreadPools {
    
    public static final ThreadPools instance;
    
    public static final Lazy highPriorityPool;
    
    static {
        instance = new ThreadPools();
        highPriorityPool = LazyKt.lazy(HighPriorityPoolFactory.instance);
    }
    
    public final ExecutorService getExecutorService() {
        return getHighPriorityPool();
    }
    
    /** The shared pool, for callers that reach it statically. */
    public static ExecutorService getExecutor() {
        // Static entry point that delegates through the instance, so it returns the same lazily
        // created pool.
        return instance.getExecutorService();
    }

    public final ExecutorService getHighPriorityPool() {
        Object value = highPriorityPool.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-sHighPriorityThreadPool>(...)");
        return (ExecutorService) value;
    }
}
