package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a thread chosen by type: 2 is the main thread, any other type a shared
 * background thread. Delayed tasks wait on a handler of that thread and can be removed.
 */
public final class DelayedExecutor {
    public static final int MAIN = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static volatile Handler backgroundHandler;

    private DelayedExecutor() {
    }

    private static Handler handler(int type) {
        if (type == MAIN) {
            return mainHandler;
        }
        if (backgroundHandler == null) {
            synchronized (DelayedExecutor.class) {
                if (backgroundHandler == null) {
                    android.os.HandlerThread thread = new android.os.HandlerThread("delayed-executor");
                    thread.start();
                    backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        background.execute(task);
    }

    /** Runs the task now when already on that thread's kind, else posts it there. */
    public static void execute(int type, Runnable task) {
        if (type == MAIN) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
        } else {
            background.execute(task);
        }
    }

    public static void post(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void h(int type, Runnable task) {
        post(type, task);
    }

    public static void schedule(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void schedule(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    public static void runDelayed(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    public static void postDelayed(int type, Runnable task, long delayMillis) {
        handler(type).postDelayed(task, delayMillis);
    }

    /** Drops a task that was posted and has not run yet. */
    public static void remove(Runnable task) {
        mainHandler.removeCallbacks(task);
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(task);
        }
    }

    public static void cancel(Runnable task) {
        remove(task);
    }
}
