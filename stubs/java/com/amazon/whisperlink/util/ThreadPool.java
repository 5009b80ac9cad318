// Stand-in for the Amazon WhisperLink SDK's worker pool (com.amazon.whisperlink.util.ThreadPool),
// which no registry serves: a fixed pool of named threads running Workers that can be interrupted.
package com.amazon.whisperlink.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    /** A task of the pool; interrupt() asks it to stop (a transport closes its connection). */
    public abstract static class Worker implements Runnable {
        public final String name;

        /** A worker by name; owner is unused. */
        public Worker(String name, Object owner) {
            this.name = name;
        }

        public abstract void doRun();

        public void interrupt() {
        }

        @Override
        public final void run() {
            doRun();
        }
    }

    private final String name;
    private ExecutorService pool;

    public ThreadPool(String name) {
        this.name = name;
    }

    /** Starts the pool with size threads (rejected: unused; the pool runs every task it gets). */
    public synchronized void start(int size, Object rejected, final boolean daemon) {
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newFixedThreadPool(size, runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(daemon);
            return thread;
        });
    }

    public synchronized void submit(Runnable task) {
        if (pool == null || pool.isShutdown()) {
            throw new RejectedExecutionException(name + " is not running");
        }
        pool.execute(task);
    }

    /** Runs a named task. */
    public void submit(String name, Runnable task) {
        submit(task);
    }

    /** Stops taking tasks, waits quitMillis, then interrupts what still runs and waits forceMillis. */
    public void shutdown(long quitMillis, long forceMillis) {
        ExecutorService current;
        synchronized (this) {
            current = pool;
        }
        if (current == null) {
            return;
        }
        current.shutdown();
        try {
            if (!current.awaitTermination(quitMillis, TimeUnit.MILLISECONDS)) {
                current.shutdownNow();
                current.awaitTermination(forceMillis, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            current.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
