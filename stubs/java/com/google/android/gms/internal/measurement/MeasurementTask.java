// Stand-in for the Firebase Analytics SDK's measurement task (not served): one step that the
// measurement dispatcher (app.analytics.TaskDispatcher) runs on its own thread.
package com.google.android.gms.internal.measurement;

import app.analytics.TaskDispatcher;

public abstract class MeasurementTask implements Runnable {
    /** When the task was made (wall clock, ms). */
    public final long timestamp;
    public final TaskDispatcher service;

    public MeasurementTask(TaskDispatcher service, boolean useWallClock) {
        this.service = service;
        this.timestamp = System.currentTimeMillis();
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
