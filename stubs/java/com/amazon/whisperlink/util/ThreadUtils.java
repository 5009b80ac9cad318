// Stand-in for the Amazon WhisperLink SDK's thread helpers (com.amazon.whisperlink.util.f /
// ThreadUtils), which no registry serves: named pools and background runs.
package com.amazon.whisperlink.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WhisperLink-bg");
        thread.setDaemon(true);
        return thread;
    });
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WhisperLink-timer");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    /** A new pool of the given size for one service. */
    public static NamedThreadPool newThreadPool(String name, int threads) {
        return new NamedThreadPool(name, threads);
    }

    /** A new single-thread executor (one callback connection's calls run in order). */
    public static ExecutorService newSingleThreadExecutor(final String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs the task every periodMillis after delayMillis. */
    public static void scheduleAtFixedRate(String name, Runnable task, long delayMillis, long periodMillis) {
        SCHEDULER.scheduleAtFixedRate(task, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the task on a background thread. */
    public static void runAsync(String name, Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Runs the task on a background thread (a short-lived internal job). */
    public static void runInternalAsync(String name, Runnable task) {
        BACKGROUND.execute(task);
    }
}
