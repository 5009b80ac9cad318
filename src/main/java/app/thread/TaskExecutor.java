/*
 * Forwards runnables and callables to the pool that ThreadPool.getExecutor returns, fetched once
 * when this class loads.
 */
package app.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TaskExecutor {

    public static final ExecutorService executor = ThreadPool.getExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

}
