/*
 * Shows the full-screen gesture guide step: a panel with a fast-forward animation, a Got it button
 * and a Skip link, shown while the stats tracker is paused. clearTouchListener builds it and
 * registers an orientation listener that reruns updateSvgVisibility and applyConstraints on each
 * portrait/landscape switch. The Got it button calls finishGuide and advances the guide, while
 * Skip opens the skip dialog. finishGuide hides the panel, restarts the tracker and re-enables
 * clicks on the bottom touch view; onPrepare calls it so the panel starts hidden.
 */
package app.guide;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import analytics.ServiceLocator;

import app.audioplayer.DrawableFactory;
import app.audioplayer.UiExtKt;
import colors.ColorUtils;
import app.counter.GuideStepNavigation;
import app.player3.AdSwitchConfig;

import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.PlayerTouchView;
import com.raldebex.pl.ui.ui.SVGAnimationView;

import java.util.List;

public final class GestureGuide2 extends GestureGuide {
    public GestureGuide2(String tag, boolean isTracked) {
        super(tag, isTracked);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void disableOrientationListener(ViewGroup contentView) {
        super.disableOrientationListener(contentView);
        // Tolerates a null contentView, unlike finishGuide.
        View decoView = contentView != null ? contentView.findViewById(R.id.player_gesture_guide_view) : null;
        if (decoView != null) {
            decoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepare(ViewGroup contentView) {
        finishGuide(contentView);
    }

    @Override
    public void clearTouchListener(ViewGroup contentView) {
        super.clearTouchListener(contentView);
        FrameLayout gestureGuide = inflateGestureGuide(contentView);
        // If the guide view cannot be inflated, nothing else in this step is set up.
        if (gestureGuide == null) return;
        clearBubbleViews(contentView);
        if (getStatsTracker().isPlaying()) {
            getStatsTracker().pause();
        }
        gestureGuide.setVisibility(View.VISIBLE);
        FrameLayout flParent = gestureGuide.findViewById(R.id.flParent);
        ConstraintLayout part2 = gestureGuide.findViewById(R.id.flPart2);
        SVGAnimationView svgFast = part2.findViewById(R.id.svgFast);


        // SvgStopAction stops the fast-forward animation when the touch listener invokes it.
        bindTouchListener(contentView, "screen_guide_gotit", new SvgStopAction(svgFast), null);


        View btnGotIt = part2.findViewById(R.id.btnGotIt);
        btnGotIt.setBackground(DrawableFactory.createRippleDefaults(UiExtKt.dpToPx(5), ColorUtils.getColor(contentView.getContext(), R.color.player_ui_colorPrimary), 0, 0, 0, 28, null));

        btnGotIt.setOnClickListener(it -> {
            finishGuide(contentView);
            // getCount returns 1 here; it is passed to advanceStep with this session's tag.
            GuideStepNavigation.advanceStep(getSessionTag(), contentView, getCount());
            ServiceLocator.getService("new_user_guide")
                    .put("from", getFromSource())
                    .put("page", "screen_guide_gotit").put("act", "got_it")
                    .report(AdSwitchConfig.getNewUserGuidePercent());
            Number firstStepTime = GuideStepNavigation.INSTANCE.getFirstStepTime();
            if (firstStepTime != null) {
                long startTime = firstStepTime.longValue();
                // ges_duration is whole seconds since the first step: 12345 ms elapsed is reported
                // as "12".
                ServiceLocator.getService("new_user_guide")
                        .put("from", getFromSource())
                        .put("page", "screen_guide_gotit")
                        .put("ges_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000))
                        .report(AdSwitchConfig.getNewUserGuidePercent());
            }
        });


        // Every panel in flParent is hidden first, so only part2 is visible afterwards.
        hideChildren(flParent);
        part2.setVisibility(View.VISIBLE);

        SVGAnimationView.playFromFile(svgFast, "fast_forward.svga", null, null, 4, null);

        TextView tvSkip = gestureGuide.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.VISIBLE);
        tvSkip.setOnClickListener(it -> {
            showSkipDialog(contentView, "screen_guide_gotit");
            ServiceLocator.getService("new_user_guide")
                    .put("from", getFromSource())
                    .put("page", "screen_guide_gotit")
                    .put("act", "skip")
                    .report(AdSwitchConfig.getNewUserGuidePercent());
        });
        // Fixed list captured by the orientation listener, so every later call to
        // updateSvgVisibility sees the same three views.
        List<View> list = java.util.Arrays.asList(gestureGuide.findViewById(R.id.ivRewind), gestureGuide.findViewById(R.id.ivPause), gestureGuide.findViewById(R.id.svgFast));
        updateSvgVisibility(list);

        applyConstraints(contentView);
        OrientationEventListener listener = new OrientationEventListener(contentView.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts at the current orientation, so callbacks do nothing until the device actually
            // switches.
            private boolean lastState = GuideStepNavigation.INSTANCE.isPortraitRotation();

            @Override
            public void onOrientationChanged(int i) {
                // The listener fires on small angle changes; only a change in the portrait flag
                // updates the layout.
                if (lastState == GuideStepNavigation.INSTANCE.isPortraitRotation()) return;
                lastState = GuideStepNavigation.INSTANCE.isPortraitRotation();

                updateSvgVisibility(list);
                applyConstraints(contentView);
            }
        };
        listener.enable();
        GuideStepNavigation.INSTANCE.setOrientationListener(listener);

        ServiceLocator.getService("new_user_guide")
                .put("from", getFromSource())
                .put("page", "screen_guide_gotit")
                .report(AdSwitchConfig.getNewUserGuidePercent());
    }

    public final void applyConstraints(ViewGroup contentView) {
        ConstraintLayout part2 = contentView.findViewById(R.id.flPart2);
        ConstraintSet set = new ConstraintSet();
        // Cloning copies part2's current constraints, so only the llDoubleParent edges set below
        // change.
        set.clone(part2);

        set.connect(R.id.llDoubleParent, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // Portrait ties both vertical edges to the parent, centring llDoubleParent at the default
        // bias; landscape ends it above btnGotIt so the two do not overlap.
        if (GuideStepNavigation.INSTANCE.isPortraitRotation()) {
            set.connect(R.id.llDoubleParent, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            set.connect(R.id.llDoubleParent, ConstraintSet.BOTTOM, R.id.btnGotIt, ConstraintSet.TOP);
        }

        part2.setConstraintSet(set);
    }

    public final void finishGuide(ViewGroup contentView) {
        View decoView = contentView.findViewById(R.id.player_gesture_guide_view);

        if (decoView != null) {
            decoView.setVisibility(View.GONE);
        }
        // Starts the tracker only when it is not already running, so a second call does not start
        // it again.
        if (!getStatsTracker().isPlaying()) {
            getStatsTracker().start();
        }
        PlayerTouchView canvasView2 = (PlayerTouchView) contentView.findViewById(R.id.bottom_view);
        // If bottom_view is present, clicks are restored on it and it is told the gesture ended.
        if (canvasView2 != null) {
            canvasView2.setCanClick(true);
        }
        PlayerTouchView canvasView = (PlayerTouchView) contentView.findViewById(R.id.bottom_view);
        if (canvasView != null) {
            canvasView.notifyGestureEnd();
        }
    }
}
