package app.storage;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task on the main thread once the delay has passed after start(); cancel() drops it.
 */
public class DelayTimer {
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (task != null) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayMillis);
        }
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
