/*
 * Creates one ThreadPoolExecutor lazily and caches it: getExecutor builds it on the first call
 * under the class lock and returns that instance afterwards. Pool threads come from
 * NamedThreadFactory, which numbers them and makes them non-daemon at normal priority.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the processor count, e.g. 8 processors give 9 core threads.
     */
    public static final int corePoolSize = cpuCount + 1;

    /**
     * Unbounded, so offers never fail and the pool does not grow past corePoolSize; the maximum of
     * 100 and the 1-second keep-alive apply only to threads above the core ones.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public static ExecutorService executor;

    public synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    public static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(
                corePoolSize,
                100,
                1,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public static final AtomicInteger totalThreadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static and shared by all factories, so each new factory gets the next
            // prefix, e.g. pool-2-thread-.
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names look like pool-1-thread-3-threadTotal-7: the per-factory count, then the count
            // across all factories. A stack size of 0 keeps the default.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement() + "-threadTotal-" + totalThreadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
