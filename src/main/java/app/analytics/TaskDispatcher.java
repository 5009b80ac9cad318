package app.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.measurement.MeasurementTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the measurement tasks, one at a time in order, on a thread of its own, and holds the
 * connection to the measurement module they talk to.
 */
public final class TaskDispatcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String origin;
    private final String appId;
    private final String appName;
    private volatile MeasurementService measurementService;

    public TaskDispatcher(String origin, String appId, String appName) {
        this.origin = origin;
        this.appId = appId;
        this.appName = appName;
    }

    public static void execute(TaskDispatcher dispatcher, MeasurementTask task) {
        dispatcher.executor.execute(task);
    }

    /** Whether the given app id and name are this dispatcher's. */
    public static boolean matches(TaskDispatcher dispatcher, String appId, String appName) {
        return appId != null && appName != null && appId.equals(dispatcher.appId)
                && appName.equals(dispatcher.appName);
    }

    public static String getOrigin(TaskDispatcher dispatcher) {
        return dispatcher.origin;
    }

    public static void setDispatcher(TaskDispatcher dispatcher, MeasurementService service) {
        dispatcher.measurementService = service;
    }

    public static MeasurementService getDispatcher(TaskDispatcher dispatcher) {
        return dispatcher.measurementService;
    }

    /**
     * The measurement module comes from Google Play services, which this host does not have, so
     * there is none to connect to.
     */
    public MeasurementService connect(Context context, boolean allowRemote) {
        return null;
    }

    public static void handleException(TaskDispatcher dispatcher, Exception e, boolean report, boolean logged) {
        Log.w("TaskDispatcher", "measurement task failed", e);
    }
}
