// Stand-in for the Firebase Analytics SDK's "activity created" task (not served). It would hand the
// event to the measurement module, which this host does not have (TaskDispatcher connects to none),
// so there is no one to tell.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.ActivityLifecycleListener;

public final class ActivityCreatedTask extends MeasurementTask {
    public ActivityCreatedTask(ActivityLifecycleListener listener, Bundle bundle, Activity activity) {
        super(listener.dispatcher, true);
    }

    @Override
    public void execute() {
    }
}
