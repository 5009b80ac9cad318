/*
 * Repositions a guide's bubble when GuideStepNavigation.isPortraitRotation flips between portrait
 * and landscape, ignoring the raw angle values the sensor reports.
 */
package app.guide;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.counter.GuideStepNavigation;

final class BubbleOrientationListener extends OrientationEventListener {
    /**
     * Last portrait flag seen; it starts at the current value, so only a real switch triggers
     * repositioning.
     */
    private boolean lastState;
    private final BaseBubbleGuide guide;
    private final ViewGroup contentView;
    private final View targetView;

    public BubbleOrientationListener(ViewGroup contentView, BaseBubbleGuide guide, View targetView, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        lastState = GuideStepNavigation.INSTANCE.isPortraitRotation();
        this.contentView = contentView;
        this.guide = guide;
        this.targetView = targetView;
    }

    private static void repositionBubble(BaseBubbleGuide guide, View targetView, ViewGroup contentView) {
        // Read from the guide on each call, so once disableOrientationListener nulls it, a pending
        // reposition does nothing.
        FrameLayout bubbleLayout = guide.bubbleLayout;
        if (bubbleLayout != null) {
            guide.positionBubble(targetView, contentView, bubbleLayout);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (GuideStepNavigation.INSTANCE.isPortraitRotation() != lastState) {
            lastState = GuideStepNavigation.INSTANCE.isPortraitRotation();
            // Posting to contentView moves positioning out of the sensor callback onto the view's
            // message queue.
            contentView.post(() -> repositionBubble(guide, targetView, contentView));
        }
    }
}
