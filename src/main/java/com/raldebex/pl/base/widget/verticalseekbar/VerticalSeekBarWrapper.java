/*
 * Lays out a single vertical seek bar inside a FrameLayout, using only the first child and only
 * when it is a VerticalSeekBar. When that child reports view rotation, onMeasure swaps the width
 * and height specs. On a size change the child is measured with the wrapper's inner height as its
 * length, then rotated 90 or 270 degrees about a top corner and translated back inside the
 * wrapper. Otherwise the child keeps its orientation, gets the inner height, and is centred
 * horizontally with a left margin. onSizeChanged chooses the path on every resize, and
 * relayoutChildSeekBar repeats the rotated placement at the current size.
 */
package com.raldebex.pl.base.widget.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;

/*
 * @Description: Wrapper class for rotated SeekBar.
 */
public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
    * @return: VerticalSeekBar
    * @Description: obtain VerticalSeekBar instance;
     */
    private VerticalSeekBar getChildSeekBar() {
        // When there is no child, or child 0 is not a VerticalSeekBar, this returns null. The
        // layout methods then leave the child alone, and onMeasure falls back to FrameLayout.
        final View childView = (getChildCount() > 0) ? getChildAt(0) : null;
        return (childView instanceof VerticalSeekBar) ? (VerticalSeekBar) childView : null;
    }

    // Re-layout VerticalSeekBar
    public void relayoutChildSeekBar() {
        // Uses the current size, so before the first layout pass both values are 0 and the bar's
        // length becomes 0.
        layoutRotatedSeekBar(getWidth(), getHeight());
    }

    /*
    * @param w The current width of this view.
    * @param h The current height of this view.
    * @Description: rotate VerticalSeekBar based on VerticalSeekBarWrapper`s size;
     */
    public final void layoutRotatedSeekBar(int w, int h) {
        final VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            final boolean isLtrLayout = (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR);
            final int rotationAngle = seekBar.getRotationAngle();
            final int measuredWidth = seekBar.getMeasuredWidth();
            final int measuredHeight = seekBar.getMeasuredHeight();
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            final int paddingVertical = getPaddingTop() + getPaddingBottom();
            // Half of the inner width left over after the rotated bar's thickness (its measured
            // height), used to centre it. For example, w=100 with 10+10 padding and a thickness of
            // 40 gives (80-40)*0.5=20. A bar thicker than the inner width makes this negative.
            final float horizontalPadding = (Math.max(0, w - paddingHorizontal) - measuredHeight) * 0.5f;
            final ViewGroup.LayoutParams params = seekBar.getLayoutParams();
            // Before rotation the bar's width is its length, so it takes the wrapper's inner
            // height. Its height wraps its content and becomes the thickness.
            params.width = Math.max(0, h - paddingVertical);
            params.height = LayoutParams.WRAP_CONTENT;
            seekBar.setLayoutParams(params);

            // Setup pivot point
            seekBar.setPivotX(isLtrLayout ? 0 : Math.max(0, h - paddingVertical));
            // With the pivot X set above, rotation turns about the bar's top-left corner in LTR
            // and its top-right corner in RTL, where x equals the bar's length.
            seekBar.setPivotY(0);

            // do rotate & translate
            switch (rotationAngle) {
                // Rotating 90 degrees clockwise about the top-left corner puts the bar at x from
                // -thickness to 0. Shifting by thickness plus the gap, for example 40+20=60,
                // places it from x=20 to 60. The RTL branch offsets from the mirrored pivot
                // instead.
                case 90: {
                    seekBar.setRotation(90);
                    if (isLtrLayout) {
                        seekBar.setTranslationX(measuredHeight + horizontalPadding);
                        seekBar.setTranslationY(0);
                    } else {
                        seekBar.setTranslationX(-horizontalPadding);
                        seekBar.setTranslationY(measuredWidth);
                    }
                    break;
                }
                // Rotating 270 degrees about the top-left corner swings the bar upward to y from
                // -length to 0. Translating Y by the measured width (the length from the prior
                // measure) brings it back to 0, and X by the gap centres it. Any angle other than
                // 90 or 270 changes the layout params only and sets no rotation.
                case 270: {
                    seekBar.setRotation(270);
                    if (isLtrLayout) {
                        seekBar.setTranslationX(horizontalPadding);
                        seekBar.setTranslationY(measuredWidth);
                    } else {
                        seekBar.setTranslationX(-(measuredHeight + horizontalPadding));
                        seekBar.setTranslationY(0);
                    }
                    break;
                }
            }
        }
    }

    // layout VerticalSeekBar when use Straight Wrapper.
    public final void layoutStraightSeekBar(int w, int h, int oldw, int oldh) {
        // Path for a child that draws vertically without view rotation. It gets the full inner
        // height and is centred horizontally.
        final SeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            final int paddingVertical = getPaddingTop() + getPaddingBottom();
            LayoutParams params = (LayoutParams) seekBar.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = Math.max(0, h - paddingVertical);
            seekBar.setLayoutParams(params);
            // An unspecified measure yields the bar's natural width, which the centring margin
            // needs before the constrained measure below.
            seekBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Layout child
            final int measuredWidth = seekBar.getMeasuredWidth();
            seekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w - paddingHorizontal), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(Math.max(0, h - paddingVertical), View.MeasureSpec.EXACTLY));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Centring margin. For example, an inner width of 80 and a natural width of 30 give
            // (80-30)/2=25, placed from the top-left by the gravity above.
            params.leftMargin = (Math.max(0, w - paddingHorizontal) - measuredWidth) / 2;
            seekBar.setLayoutParams(params);
        }

        // The FrameLayout size-change handling runs whether or not a child was found.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // layout VerticalSeekBar when use Rotated Wrapper.
    public final void layoutRotatedOnSizeChanged(int w, int h, int oldw, int oldh) {
        final SeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            // Measures with swapped specs: exact length equal to the inner height, thickness at
            // most the inner width. This has to happen first, because layoutRotatedSeekBar reads
            // these measured sizes for its translations.
            seekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, h - (getPaddingTop() + getPaddingBottom())), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.max(0, w - paddingHorizontal), View.MeasureSpec.AT_MOST));
        }

        layoutRotatedSeekBar(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // check if rotation enable.
    public final boolean isViewRotationEnabled() {
        final VerticalSeekBar seekBar = getChildSeekBar();
        // True only when child 0 is a VerticalSeekBar and its useViewRotation reports true.
        return (seekBar != null) && (seekBar.useViewRotation());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final SeekBar seekBar = getChildSeekBar();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An EXACTLY width, or no usable child, keeps FrameLayout's normal measuring. Otherwise
        // the wrapper wraps the child plus padding.
        if ((seekBar != null) && (widthMode != MeasureSpec.EXACTLY)) {
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            final int paddingVertical = getPaddingTop() + getPaddingBottom();
            final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingHorizontal), widthMode);
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingVertical), heightMode);
            int childMeasuredWidth, childMeasuredHeight;
            if (isViewRotationEnabled()) {
                // The bar is measured along its unrotated axes, then its sizes are swapped back,
                // so the wrapper's width is the bar's thickness.
                seekBar.measure(childHeightMeasureSpec, childWidthMeasureSpec);
                childMeasuredWidth = seekBar.getMeasuredHeight();
                childMeasuredHeight = seekBar.getMeasuredWidth();
            } else {
                seekBar.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                childMeasuredWidth = seekBar.getMeasuredWidth();
                childMeasuredHeight = seekBar.getMeasuredHeight();
            }

            // resolveSizeAndState keeps the wrapped size within an AT_MOST limit and uses it as-is
            // when unspecified.
            setMeasuredDimension(FrameLayout.resolveSizeAndState(childMeasuredWidth + paddingHorizontal, widthMeasureSpec, 0), FrameLayout.resolveSizeAndState(childMeasuredHeight + paddingVertical, heightMeasureSpec, 0));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-evaluated on each resize, so changing the child's rotation setting takes effect at
        // the next size change.
        if (isViewRotationEnabled()) {
            layoutRotatedOnSizeChanged(w, h, oldw, oldh);
        } else {
            layoutStraightSeekBar(w, h, oldw, oldh);
        }
    }
}
