/*
 * Bubble guide step that points at the float-screen button. The bubble sits above that button, and
 * a page report is sent each time the bubble appears. The button bobs in a repeating animation
 * until the step is torn down. clearTouchListener builds the bubble through the base class, then
 * starts the animation and removes the guide hand view; disableOrientationListener stops the
 * animation.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.audioplayer.UiExtKt;
import app.player3.AdSwitchConfig;

import analytics.ServiceLocator;

import app.util2.DensityUtils;

import com.raldebex.app.R;
import com.raldebex.pl.base.widget.TipImageView;
import com.raldebex.pl.ui.ui.SVGAnimationView;

public final class FloatingBubbleGuide extends BaseBubbleGuide {

    public FloatingBubbleGuide(String tag, boolean isTracked) {
        super(tag, isTracked);
    }

    @Override
    public int getAnchorId() {
        return R.id.player_enter_float_screen;
    }

    @Override
    public int getBubbleDrawableRes() {
        return R.drawable.player_ui_bubble_bottom;
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getBubbleTextRes() {
        return R.string.player_ui_bubble_float;
    }


    @Override
    public void onBubbleShown() {
        super.onBubbleShown();
        ServiceLocator.getService("new_user_guide")
                .put("from", getFromSource())
                .put("page", "pop_up")
                .report(AdSwitchConfig.getNewUserGuidePercent());
    }

    /**
     * Non-null while the bob animation runs; its end listener restarts it, and stopAnimator nulls
     * it to end the loop.
     */
    public ObjectAnimator animator;
    public TipImageView tipView;

    @Override
    public void positionBubble(View targetView, ViewGroup contentView, FrameLayout bubbleContainer) {
        Rect rect = getRelativeRect(targetView, contentView);
        boolean isRtl = UiExtKt.isRtl(targetView.getContext());
        int offsetX;
        if (isRtl) {
            // In RTL the offset is taken from the anchor's left edge plus the bubble width, less
            // the navigation bar width.
            offsetX = rect.left + bubbleContainer.getMeasuredWidth() - DensityUtils.getNavigationBarWidth(targetView.getContext());
        } else {
            // Aligns the bubble's right edge with the anchor's right edge: rect.right 900, width
            // 300 and left padding 40 give offsetX 560.
            offsetX = rect.right - bubbleContainer.getMeasuredWidth() - contentView.getPaddingLeft();
        }
        // Puts the bubble's bottom at the anchor's top, then moves it down by the qb_px_8
        // dimension so it slightly overlaps.
        int offsetY = rect.top - bubbleContainer.getMeasuredHeight() + getDimenPixelOffset(R.dimen.qb_px_8);
        bubbleContainer.setTranslationX(offsetX);
        bubbleContainer.setTranslationY(offsetY);

    }

    public final void stopAnimator() {
        if (animator != null) {
            // Listeners are removed first so cancel's end callback cannot restart the animation.
            animator.removeAllListeners();
            animator.cancel();
            if (tipView != null) {
                tipView.setTranslationY(0);
            }
            animator = null;
            tipView = null;
        }
    }

    public final void startFloatAnimation(ViewGroup contentView) {
        tipView = contentView.findViewById(R.id.player_enter_float_screen);
        // Keyframes 0, -4dp, +4dp, 0 move the button up, down and back to rest within 300 ms.
        ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(tipView, View.TRANSLATION_Y, new float[]{0f, DensityUtils.dpFloatToPx(contentView.getContext(), -4), DensityUtils.dpFloatToPx(contentView.getContext(), 4), 0});
        floatAnimator.setDuration(300);
        floatAnimator.setStartDelay(800);

        floatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the same animator, so each cycle waits the 800 ms start delay again;
                // the loop ends once stopAnimator sets animator to null.
                if (animator != null) {
                    animator.start();
                }
            }
        });
        // A null interpolator makes ObjectAnimator use linear timing.
        floatAnimator.setInterpolator(null);
        floatAnimator.start();
        animator = floatAnimator;
    }

    @Override
    public void disableOrientationListener(ViewGroup contentView) {
        super.disableOrientationListener(contentView);
        stopAnimator();
    }

    @Override
    public void clearTouchListener(ViewGroup contentView) {
        super.clearTouchListener(contentView);
        startFloatAnimation(contentView);
        SVGAnimationView svgaImageView = contentView.findViewById(R.id.player_ui_guide_hand_bg);
        if (svgaImageView != null) {
            contentView.removeView(svgaImageView);
        }
    }

}
