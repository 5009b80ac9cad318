// Stand-in for the Firebase Analytics SDK's "save activity state" task (not served). The measurement
// module that would fill the bundle is not on this host, so the waiting listener is told at once
// that there is no state.
package com.google.android.gms.internal.measurement;

import android.app.Activity;

import app.analytics.ActivityLifecycleListener;
import app.analytics.BundleFuture;

public final class SaveActivityStateTask extends MeasurementTask {
    private final BundleFuture future;

    public SaveActivityStateTask(ActivityLifecycleListener listener, Activity activity, BundleFuture future) {
        super(listener.dispatcher, true);
        this.future = future;
    }

    @Override
    public void execute() {
        future.complete(null);
    }
}
