/*
 * Shows the first gesture panel of the guide with brightness, zoom and volume animations, plus
 * Next and Skip controls. One AnimationCycler is shared by the three views, so their repeats pass
 * playback from one view to the next. An orientation listener stored in GuideStepNavigation
 * reapplies view visibility and the slide area's constraints whenever the portrait flag changes.
 * Next advances the step and disables that listener. Skip opens the skip dialog. Each action logs
 * a new_user_guide event.
 */
package app.guide;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import analytics.ParamsLiveDataWrapper;

import app.audioplayer.DrawableFactory;
import app.audioplayer.UiExtKt;
import app.counter.GuideStepNavigation;
import app.player3.AdSwitchConfig;

import kotlin.collections.CollectionsKt;

import colors.ColorUtils;

import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.SVGAnimationView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ScreenGuide extends GestureGuide {

    public ScreenGuide(@NotNull String tag, boolean attachToPlayer) {
        super(tag, attachToPlayer);
    }

    /**
     * This value is passed to GuideStepNavigation.advanceStep when Next is tapped.
     */
    @Override
    public int getCount() {
        return 0;
    }

    /**
     * contentView may be null here. The overlay is hidden only when it can be found.
     */
    @Override
    public void disableOrientationListener(ViewGroup contentView) {
        super.disableOrientationListener(contentView);
        View bindCancelView = contentView == null ? null : contentView.findViewById(R.id.player_gesture_guide_view);
        if (bindCancelView != null) {
            bindCancelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearTouchListener(@NotNull ViewGroup contentView) {
        super.clearTouchListener(contentView);
        // Without an overlay the method stops before showing panels, starting animations or
        // registering the orientation listener.
        FrameLayout bindCancelView = inflateGestureGuide(contentView);
        if (bindCancelView == null) {
            return;
        }
        clearBubbleViews(contentView);
        if (getStatsTracker().isPlaying()) {
            getStatsTracker().pause();
        }
        bindCancelView.setVisibility(View.VISIBLE);
        TextView tvSkip = bindCancelView.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.VISIBLE);
        tvSkip.setOnClickListener(v -> onSkipClick(this, contentView, v));

        FrameLayout layoutParent = bindCancelView.findViewById(R.id.flParent);
        // Every panel under flParent is hidden, then flPart1 alone is made visible.
        hideChildren(layoutParent);

        ConstraintLayout flPart1 = bindCancelView.findViewById(R.id.flPart1);
        flPart1.setVisibility(View.VISIBLE);
        SVGAnimationView svgBrightness = flPart1.findViewById(R.id.svgBrightness);
        SVGAnimationView svgZoom = flPart1.findViewById(R.id.svgZoom);
        SVGAnimationView svgVolume = flPart1.findViewById(R.id.svgVolume);

        // The brightness and volume views each get a lambda that stops only that view. The zoom
        // view starts through playFromFileDefaults instead.
        svgBrightness.playAsset("brightness.svga", null, new BrightnessReplay(svgBrightness));
        SVGAnimationView.playFromFileDefaults(svgZoom, "zoom.svga", null, null, 6, null);
        svgVolume.playAsset("volume.svga", null, new VolumeReplay(svgVolume));

        // The list order sets the cycling order. AnimationCycler starts at index 0, so the first
        // switch stops zoom and starts brightness.
        final List<SVGAnimationView> svgViews = (CollectionsKt.listOf(svgZoom, svgBrightness, svgVolume));
        // one cycler shared by all three views
        AnimationCycler animationCycler = new AnimationCycler(svgViews);
        // All three views share one cycler, so repeats from any of them count toward the same
        // every-second-repeat switch.
        svgBrightness.setCallback(animationCycler);
        svgZoom.setCallback(animationCycler);
        svgVolume.setCallback(animationCycler);

        // 初始设置
        updateSvgVisibility(svgViews);
        // Called once here so the layout matches the current orientation before any sensor event
        // arrives.
        updateConstraints(contentView);
        // Snapshots the portrait flag at creation. Sensor events that leave the flag unchanged
        // return early, so layout work runs only on an actual switch. The sensor angle itself is
        // not used.
        final OrientationEventListener listener = new OrientationEventListener(contentView.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            private boolean portrait = GuideStepNavigation.INSTANCE.isPortraitRotation();

            @Override
            public void onOrientationChanged(int orientation) {
                if (portrait == GuideStepNavigation.INSTANCE.isPortraitRotation()) {
                    return;
                }
                portrait = GuideStepNavigation.INSTANCE.isPortraitRotation();
                // 更新视图可见性
                updateSvgVisibility(svgViews);
                updateConstraints(contentView);
            }
        };
        listener.enable();
        // Stored so onNextClick can fetch this listener and disable it.
        GuideStepNavigation.INSTANCE.setOrientationListener(listener);

        Button btnNext = flPart1.findViewById(R.id.btnNext);
        btnNext.setBackground(DrawableFactory.createRippleDefaults(UiExtKt.dpToPx(5), ColorUtils.getColor(contentView.getContext(), R.color.player_ui_colorPrimary), 0, 0, 0, 28, null));

        // Both lambdas capture contentView, so the handlers act on the same hierarchy the panel
        // was shown in.
        btnNext.setOnClickListener(v -> onNextClick(this, contentView, v));
        // 手势引导
        bindTouchListener(contentView, "screen_guide_next",
                null,
                new ReplayAllAnimations(svgViews)
        );

        // The type field records orientation at display time: "1" when portrait, "0" otherwise.
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", getFromSource())
                .put("type", GuideStepNavigation.INSTANCE.isPortraitRotation() ? "1" : "0")
                .put("page", "screen_guide_next")
                .send(AdSwitchConfig.getNewUserGuidePercent());

    }

    /**
     * Rebuilds flPart1's constraints from its current state. The top of llSlideParent is always
     * pinned to the parent's top. In portrait its bottom goes to the parent's bottom. Otherwise
     * its bottom goes to the top of btnNext, so the slide area ends above the button. flPart1 must
     * be present in contentView.
     */
    public final void updateConstraints(@NonNull ViewGroup contentView) {
        ConstraintLayout flPart1 = contentView.findViewById(R.id.flPart1);
        ConstraintSet set = new ConstraintSet();
        set.clone(flPart1);
        set.connect(R.id.llSlideParent, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        if (GuideStepNavigation.INSTANCE.isPortraitRotation()) {
            set.connect(R.id.llSlideParent, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            set.connect(R.id.llSlideParent, ConstraintSet.BOTTOM, R.id.btnNext, ConstraintSet.TOP);
        }
        // The cloned set is applied back to flPart1. Until this call, the connects above have no
        // effect on the layout.
        flPart1.setConstraintSet(set);
    }



    /**
     * Advances the guide using the session tag and getCount, then disables the shared orientation
     * listener so later rotations no longer relayout this panel.
     */
    private static void onNextClick(ScreenGuide screenGuide, @NonNull ViewGroup contentView, View v) {
        GuideStepNavigation.advanceStep(screenGuide.getSessionTag(), contentView, screenGuide.getCount());
        OrientationEventListener listener = GuideStepNavigation.INSTANCE.getOrientationListener();
        if (listener != null) {
            listener.disable();
        }
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", screenGuide.getFromSource())
                .put("page", "screen_guide_next")
                .put("act", "next")
                .send(AdSwitchConfig.getNewUserGuidePercent());
    }

    /**
     * Only opens the dialog and logs the event. The orientation listener and animations are left
     * as they are.
     */
    private static void onSkipClick(ScreenGuide screenGuide, @NonNull ViewGroup contentView, View v) {
        screenGuide.showSkipDialog(contentView, "screen_guide_next");
        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", screenGuide.getFromSource())
                .put("page", "screen_guide_next")
                .put("act", "skip")
                .send(AdSwitchConfig.getNewUserGuidePercent());
    }
}
