/*
 * Background task that connects the measurement service and sends it initialization parameters.
 * execute captures the app id, app name and origin only when the dispatcher matches them, then
 * stores a fresh connection on the dispatcher and stops if none was obtained. It then compares the
 * remote and local versions of the measurement dynamite module and passes the greater of them,
 * whether the remote one is newer, the captured values and the extras to initialize. Any exception
 * goes to the dispatcher's handler instead of propagating.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.InitializationParams;

public final class DynamiteInitTask extends com.google.android.gms.internal.measurement.MeasurementTask {
    public final Context context;
    public final Bundle extras;
    public final TaskDispatcher service;
    public final String appId;
    public final String appName;

    public DynamiteInitTask(TaskDispatcher service, String appId, String appName, Context context, Bundle extras) {
        super(service, true);
        this.service = service;
        this.appId = appId;
        this.appName = appName;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public final void execute() {
        String matchedAppId;
        String matchedAppName;
        String origin;
        InitializationParams params;
        try {
            origin = null;
            matchedAppId = null;
            matchedAppName = null;
            if (TaskDispatcher.matches(service, appId, appName)) {
                matchedAppName = appName;
                matchedAppId = appId;
                origin = TaskDispatcher.getOrigin(service);
            }
            checks.Checks.notNull(context);
            TaskDispatcher.setDispatcher(service, service.connect(context, true));
            // Later steps call through the dispatcher, so a failed connection ends the task here
            // without reaching initialize.
            if (TaskDispatcher.getDispatcher(service) == null) {
                return;
            }
            int version = DynamiteModule.getRemoteVersion(context, "com.google.android.gms.measurement.dynamite");
            int otherVersion = DynamiteModule.getLocalVersion(context, "com.google.android.gms.measurement.dynamite");
            // Keeps the larger version: remote 12 with local 10 keeps 12 and the later
            // otherVersion < version is true; remote 10 with local 12 gives 12 and that test is
            // false.
            if (version <= otherVersion) {
                version = otherVersion;
            }
            params = new InitializationParams(39065L, (long) version, otherVersion < version, origin, matchedAppId, matchedAppName, extras,
                    platform.ContextInfo.describe(context));
            checks.Checks.notNull(TaskDispatcher.getDispatcher(service))
                    .initialize(wrapping.Wrappers.wrap(context), params, timestamp);
        } catch (Exception e) {
            TaskDispatcher.handleException(service, e, true, false);
        }
    }
}
