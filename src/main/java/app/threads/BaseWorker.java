package app.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public abstract class BaseWorker implements Runnable {
    /**
     * One executor is shared by every subclass. Loading this class creates the pool if it does not
     * exist yet.
     */
    public static ExecutorService executor = ThreadPools.getExecutor();//getExecutor确保线程池的创建和复用

    static {
        new Handler(Looper.getMainLooper());
    }

    public BaseWorker(String threadName, boolean isRunning) {
        new ArrayList<>();
        new ArrayList<>();
        new HashSet<>();
    }

    /** The task's work, run on the caller's thread; a worker with nothing to do leaves it empty. */
    public void execute() {
    }

    @Override
    public void run() {
        execute();
    }
}
