/*
 * Shows the rotate-device step of the gesture guide. The overlay is cleared and shows only the
 * orientation panel with its animation, a RotateListener is registered as the shared orientation
 * listener, and a page event is logged. The step ends either when the configuration turns
 * landscape, handled in RotateListener, or when the panel is tapped. Both paths disable the shared
 * listener and invoke onFinished if it is set. setOnFinished must therefore run before either
 * event for the callback to fire.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import analytics.ParamsLiveDataWrapper;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.counter.GuideStepNavigation;
import app.player3.AdSwitchConfig;

import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.SVGAnimationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class RotateGuide extends GestureGuide {
    /**
     * Stays null until setOnFinished is called. It is read at event time, so a callback set after
     * clearTouchListener is still used.
     */
    private Function0<Unit> onFinished;

    public RotateGuide(@NotNull String tag, boolean attachToPlayer) {
        super(tag, attachToPlayer);
    }

    public RotateGuide(@NotNull String tag) {
        this(tag, true);
    }

    @Override
    public int getCount() {
        return -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void clearTouchListener(@NotNull ViewGroup contentView) {
        super.clearTouchListener(contentView);
        // If no overlay is returned, nothing below runs: no panel, no listener and no event.
        FrameLayout bindCancelView = inflateGestureGuide(contentView);
        if (bindCancelView == null) {
            return;
        }
        clearBubbleViews(contentView);
        // The tracker is paused only when it is playing, so calling clearTouchListener again does
        // not pause twice.
        if (getStatsTracker().isPlaying()) {
            getStatsTracker().pause();
        }
        // Removes any touch listener left on the overlay by an earlier step. This step reacts only
        // to a click on the panel or a rotation.
        bindCancelView.setOnTouchListener(null);
        bindCancelView.setVisibility(View.VISIBLE);
        TextView tvSkip =bindCancelView.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.GONE);

        FrameLayout layoutParent = bindCancelView.findViewById(R.id.flParent);
        // All panels in the overlay are hidden first, so the orientation panel is the only one
        // visible.
        hideChildren(layoutParent);

        ConstraintLayout clOrientation = bindCancelView.findViewById(R.id.clOrientation);
        clOrientation.setVisibility(View.VISIBLE);
        SVGAnimationView svgOrientation = bindCancelView.findViewById(R.id.svgOrientation);
        SVGAnimationView.playFromFileDefaults(svgOrientation, "orientation.svga", null, null, 4, null);

        // The listener is enabled and then stored in GuideStepNavigation. Both onGroupClick and
        // RotateListener look it up there, so each disables this same instance.
        OrientationEventListener listener = new RotateListener(contentView, this, contentView.getContext());
        listener.enable();
        GuideStepNavigation.INSTANCE.setOrientationListener(listener);

        ParamsLiveDataWrapper
                .getParams("new_user_guide")
                .put("from", getFromSource())
                .put("page", "rotate")
                .send(AdSwitchConfig.getNewUserGuidePercent());
        clOrientation.setOnClickListener(v -> onGroupClick(this, v));
    }

    /**
     * Disables the shared listener before running the callback, so a rotation that follows the tap
     * cannot finish the step a second time.
     */
    private static void onGroupClick(RotateGuide rotateGuide, View v) {
        OrientationEventListener listener = GuideStepNavigation.INSTANCE.getOrientationListener();
        if (listener != null) {
            listener.disable();
        }
        if (rotateGuide.getOnFinished() != null) {
            rotateGuide.getOnFinished().invoke();
        }
    }

    public final Function0<Unit> getOnFinished() {
        return onFinished;
    }

    public final void setOnFinished(Function0<Unit>  onFinished) {
        this.onFinished = onFinished;
    }
}
