/*
 * Runs the final guide step. It pauses the stats tracker if it is running and shows a
 * GuideFinishDialog. When that dialog closes, it restarts the tracker unless the rate-us path was
 * taken, reports the total tutorial time and hides the guide. Bubble views, the orientation
 * listener and a page report are handled whether or not an activity is found.
 */
package app.guide;

import android.app.Activity;
import android.view.ViewGroup;

import app.audioplayer.UiExtKt;
import app.counter.GuideStepNavigation;
import app.player3.AdSwitchConfig;

import analytics.ServiceLocator;

import com.raldebex.pl.ui.guide.GuideFinishDialog;

public final class FinishGuide extends GestureGuide {

    public FinishGuide(String tag, boolean isTracked) {
        super(tag, isTracked);
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public void clearTouchListener(ViewGroup contentView) {
        super.clearTouchListener(contentView);
        Activity activity = UiExtKt.findActivity(contentView.getContext());
        // Without an activity there is no dialog, and the tracker is left as it is.
        if (activity != null) {
            if (getStatsTracker().isPlaying()) {
                getStatsTracker().pause();
            }
            GuideFinishDialog dialog = new GuideFinishDialog(activity, getFromSource());
            dialog.setOnDismissListener(d -> {
                if (!dialog.isRateUs() && !getStatsTracker().isPlaying()) {
                    getStatsTracker().start();
                }
                Number firstStepTime = GuideStepNavigation.INSTANCE.getFirstStepTime();
                if (firstStepTime != null) {
                    long startTime = firstStepTime.longValue();
                    // Elapsed milliseconds are divided by 1000 with truncation, so 65500 ms is
                    // reported as "65".
                    ServiceLocator.getService("new_user_guide")
                            .put("from", getFromSource())
                            .put("page", "congratulations")
                            .put("tutorial_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000))
                            .report(AdSwitchConfig.getNewUserGuidePercent());
                }
                GuideStepNavigation.hideGuide(contentView);
            });
            dialog.show();
        }
        // Runs even when no activity was found and no dialog is shown.
        clearBubbleViews(contentView);
        GuideStepNavigation.INSTANCE.disableOrientationListener();
        ServiceLocator.getService("new_user_guide")
                .put("from", getFromSource())
                .put("page", "congratulations")
                .report(AdSwitchConfig.getNewUserGuidePercent());
    }
}
