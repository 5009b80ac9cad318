// Stand-in for the Amazon WhisperLink SDK's named thread pool (com.amazon.whisperlink.util.e /
// ThreadPool), which no registry serves: a fixed pool that runs named tasks. A pool made with only
// a name gets its size from start() before its first task.
package com.amazon.whisperlink.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPool implements Executor {
    private final String name;
    private ThreadPoolExecutor pool;

    public NamedThreadPool(String name) {
        this.name = name;
    }

    public NamedThreadPool(final String name, int threads) {
        this(name);
        start(threads, null, true);
    }

    /** Sizes the pool: threads at most, the handler for refused tasks (null: refuse by throwing). */
    public synchronized void start(int threads, RejectedExecutionHandler handler, final boolean daemon) {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> {
                    Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                    thread.setDaemon(daemon);
                    return thread;
                });
        if (handler != null) {
            pool.setRejectedExecutionHandler(handler);
        }
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Runs the named task on the pool. */
    public void submit(String taskName, Runnable task) {
        execute(task);
    }

    /** Shuts down: waits graceMillis for running tasks, then interrupts them and waits forceMillis. */
    public void shutdown(long graceMillis, long forceMillis) {
        ThreadPoolExecutor pool;
        synchronized (this) {
            pool = this.pool;
        }
        pool.shutdown();
        try {
            if (!pool.awaitTermination(graceMillis, TimeUnit.MILLISECONDS)) {
                pool.shutdownNow();
                pool.awaitTermination(forceMillis, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
