// Stand-in for the Firebase Analytics SDK's "activity resumed" task (not served). It would hand the
// event to the measurement module, which this host does not have (TaskDispatcher connects to none),
// so there is no one to tell.
package com.google.android.gms.internal.measurement;

import android.app.Activity;


import app.analytics.ActivityLifecycleListener;

public final class ActivityResumedTask extends MeasurementTask {
    public ActivityResumedTask(ActivityLifecycleListener listener, Activity activity) {
        super(listener.dispatcher, true);
    }

    @Override
    public void execute() {
    }
}
