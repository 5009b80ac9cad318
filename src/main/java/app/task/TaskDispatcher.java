package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands work to the main thread or to background threads. Notifications to other processes get
 * a single thread of their own so that they go out in order.
 */
public final class TaskDispatcher {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final ExecutorService notifier = Executors.newSingleThreadExecutor();

    private TaskDispatcher() {
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /** Runs at once on the main thread, else posts there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    public static void runBackground(Runnable task) {
        background.execute(task);
    }

    public static void execute(Runnable task) {
        background.execute(task);
    }

    public static void runNotify(Runnable task) {
        notifier.execute(task);
    }
}
