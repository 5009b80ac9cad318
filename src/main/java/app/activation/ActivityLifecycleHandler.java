package app.activation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the app's activity lifecycle to the callbacks given in the activation config.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private Application.ActivityLifecycleCallbacks target() {
        return ActivationManager.getInstance().getConfig().getLifecycleCallbacks();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        target().onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        target().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        target().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        target().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        target().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        target().onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        target().onActivityDestroyed(activity);
    }
}
