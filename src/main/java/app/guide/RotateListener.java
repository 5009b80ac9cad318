/*
 * Ends the rotate guide the first time the app's configuration reports landscape. It then disables
 * the listener stored in GuideStepNavigation, runs the guide's onFinished callback and logs an
 * auto_rotate event.
 */
package app.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import analytics.ParamsLiveDataWrapper;

import app.counter.GuideStepNavigation;
import app.player3.AdSwitchConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RotateListener extends OrientationEventListener {
    /**
     * Starts false and is set once, so the callback and the event fire at most one time per
     * listener.
     */
    private boolean rotated;
    private final ViewGroup group;
    private final RotateGuide rotateGuide;

   RotateListener(ViewGroup group, RotateGuide rotateGuide, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.group = group;
        this.rotateGuide = rotateGuide;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The sensor angle passed in is ignored. The check reads the resources configuration, so
        // it only passes once the app itself has switched to landscape, not merely when the device
        // is tilted.
        if (group.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !rotated) {
            OrientationEventListener listener = GuideStepNavigation.INSTANCE.getOrientationListener();
            if (listener != null) {
                listener.disable();
            }
            Function0<Unit> onFinished = rotateGuide.getOnFinished();
            if (onFinished != null) {
                onFinished.invoke();
            }
            // Set after the callback runs. Sensor events that arrive before the disable takes
            // effect then fail the check.
            rotated = true;
            ParamsLiveDataWrapper
                    .getParams("new_user_guide")
                    .put("from", rotateGuide.getFromSource())
                    .put("page", "rotate")
                    .put("act", "auto_rotate")
                    .send(AdSwitchConfig.getNewUserGuidePercent());
        }
    }

}
