/*
 * Builds a tip bubble beside an anchor view for a guide step and keeps it positioned.
 * clearTouchListener inflates the bubble layout into the flControllViewBubble container. It fills
 * in the text and tinted background from the subclass's resource getters, measures the container
 * and asks the subclass's positionBubble to place it. A global layout listener then shows or hides
 * the bubble as the anchor's visibility changes. An orientation listener registered with
 * GuideStepNavigation repositions it on rotation. disableOrientationListener empties the
 * container, removes the layout listener and nulls bubbleLayout, which later callbacks check
 * before positioning.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import colors.ColorUtils;
import app.counter.GuideStepNavigation;

import com.raldebex.app.R;

import kotlin.jvm.internal.Ref;

public abstract class BaseBubbleGuide extends GestureGuide {

    /**
     * Kept as a field so disableOrientationListener can remove the same listener instance that was
     * added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set only once flControllViewBubble is found; it is null before that and after
     * disableOrientationListener, and repositioning is skipped while it is null.
     */
    public FrameLayout bubbleLayout;


    public BaseBubbleGuide(String tag, boolean isTracked) {
        super(tag, isTracked);

    }


    /**
     * Hook run each time the anchor turns from hidden to shown, before the bubble is made visible;
     * it does nothing here.
     */
    public void onBubbleShown() {
    }

    public abstract int getAnchorId();

    public abstract int getBubbleDrawableRes();

    public abstract int getBubbleTextRes();

    @Override
    public void disableOrientationListener(ViewGroup contentView) {
        super.disableOrientationListener(contentView);
        if (bubbleLayout != null) {
            bubbleLayout.removeAllViews();
        }
        if (bubbleLayout != null) {
            ViewTreeObserver observer = bubbleLayout.getViewTreeObserver();
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        bubbleLayout = null;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void clearTouchListener(ViewGroup contentView) {
        super.clearTouchListener(contentView);
        FrameLayout parent = (FrameLayout) contentView.findViewById(R.id.flControllViewBubble);
        // With no container or no anchor, the step shows no bubble and registers no listeners.
        if (parent == null) return;
        this.bubbleLayout = parent;
        bubbleLayout.removeAllViews();
        final View targetView = contentView.findViewById(getAnchorId());
        if (targetView == null) return;

        final View view = LayoutInflater.from(contentView.getContext())
                .inflate(R.layout.player_ui_layout_bubble, contentView, false);
        final FrameLayout flBubble = view.findViewById(R.id.flBubble);
        final TextView tvBubble = view.findViewById(R.id.tvBubble);
        tvBubble.setText(contentView.getResources().getString(getBubbleTextRes()));
        Drawable drawable = contentView.getResources().getDrawable(getBubbleDrawableRes());
        drawable.setColorFilter(ColorUtils.getColor(contentView.getContext(), R.color.player_ui_colorPrimary), PorterDuff.Mode.SRC_IN);

        flBubble.setBackgroundDrawable(drawable);
        // (1 << 30) - 1 is 1073741823, the largest size the measure spec's size bits hold; with
        // UNSPECIFIED the container measures to its content, so positionBubble can read its
        // measured width and height.
        int measureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.addView(view);
        bubbleLayout.measure(measureSpec, measureSpec);
        positionBubble(targetView, contentView, bubbleLayout);

        // Show or hide the bubble whenever the anchor's visibility changes
        final Ref.BooleanRef lastState = new Ref.BooleanRef();
        // Starts from the anchor's current state, so the listener reacts only to later visibility
        // changes.
        lastState.element = targetView.isShown();
        layoutListener = () -> {
            if (lastState.element != targetView.isShown()) {
                if (targetView.isShown()) {
                    onBubbleShown();
                    flBubble.setVisibility(View.VISIBLE);
                    if (bubbleLayout != null) {
                        positionBubble(targetView, contentView, bubbleLayout);
                    }
                } else {
                    // INVISIBLE hides the bubble while it keeps its layout size.
                    flBubble.setVisibility(View.INVISIBLE);
                }
                lastState.element = targetView.isShown();
            }
        };
        bubbleLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        OrientationEventListener orientationListener = new BubbleOrientationListener(contentView, this, targetView, contentView.getContext());
        orientationListener.enable();
        GuideStepNavigation.INSTANCE.setOrientationListener(orientationListener);
    }


    public abstract void positionBubble(View targetView, ViewGroup contentView, FrameLayout bubbleContainer);
}
