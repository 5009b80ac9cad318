/*
 * Forwards every activity lifecycle callback to a TaskDispatcher. Each callback builds one task
 * object that carries this listener, the activity and, where one applies, the bundle or a future.
 * It then passes that task, with the dispatcher held in the field, to the static
 * TaskDispatcher.execute and does nothing more. onActivitySaveInstanceState is the exception: it
 * has to fill the outgoing bundle before it returns, so it waits briefly on a BundleFuture that
 * the dispatched task was given.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final TaskDispatcher dispatcher;

    public ActivityLifecycleListener(TaskDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityCreatedTask(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityDestroyedTask(this, activity));
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityResumedTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, Bundle bundle) {
        // The future is made here and handed into the task. The task can then deliver its bundle
        // to an object that this method still holds and can wait on.
        BundleFuture bundleFuture = new BundleFuture();
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.SaveActivityStateTask(this, activity, bundleFuture));
        // Waits up to 50 ms for the state produced by the dispatched task.
        Bundle bundle1 = bundleFuture.awaitBundle(50L);
        // Only a non-null result is copied. Bundle.putAll replaces any key the system already put
        // into bundle with the value from bundle1.
        if (bundle1 != null) {
            bundle.putAll(bundle1);
        }

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        TaskDispatcher.execute(dispatcher, new com.google.android.gms.internal.measurement.ActivityStoppedTask(this, activity));
    }
}
