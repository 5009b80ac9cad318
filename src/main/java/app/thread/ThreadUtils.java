/*
 * Runs work three ways: posted to the main looper, executed on the shared pool, or posted to one
 * lazily started HandlerThread whose handler is built once its looper exists.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class ThreadUtils {
    public static HandlerThread normalThread = null;
    public static Handler normalHandler = null;
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Runs the runnable on the main thread. */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static synchronized void startNormalThread() {
        if (normalThread == null) {
            normalThread = new HandlerThread("sNormalHandler", Process.THREAD_PRIORITY_AUDIO);
            normalThread.start();
            normalHandler = new Handler(normalThread.getLooper());
        }
    }

    public static void execute(Task task) {
        TaskExecutor.execute(task);
    }

    public static synchronized void postToNormalThread(Task task) {
        // Starting here makes normalHandler non-null before the post. Both methods hold the class
        // lock, so two callers cannot start two threads.
        if (normalThread == null) startNormalThread();
        normalHandler.post(task);
    }
}
