/*
 * Extends the seek bar with an A-B repeat range: once a start and end progress are set, it draws a
 * highlight line between two dots, optionally with A and B bubble icons, and keeps progress inside
 * that range. Pixel positions for the dots and icons are worked out in computeForABIfNeed after
 * each measure or size change, using the padded drawing rectangle. The bar registers itself as its
 * own platform listener and passes progress and touch events on to a single SeekChangeListener,
 * reporting through onTrackingStopped whether the release was kept or snapped back to A.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.raldebex.app.R;

import app.util2.DensityUtils;
import app.audioplayer.UiExtKt;

import colors.ColorUtils;

public final class ABSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {


@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    var seekChangeListener = this.mSeekChangeListener;
    if (seekChangeListener == null)
        return;

    seekChangeListener.onProgressChanged(seekBar, progress, fromUser);
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
    var seekChangeListener = this.mSeekChangeListener;
    if (seekChangeListener == null)
        return;

    seekChangeListener.onStartTrackingTouch(seekBar);
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {

    // Both out-of-range branches snap back to A and report false. Example: with A=1000 and B=5000,
    // a release at 6000 or at 800 moves progress to 1000, while a release at 3000 is kept and
    // reported true.
    if (mIsABRepeatMode) {
        // a seek outside the A-B range jumps back to point A
        if (seekBar.getProgress() >= seekBar.getMax() || seekBar.getProgress() >= mEndTime) {
            setProgress(mStartTime);
            var seekChangeListener = this.mSeekChangeListener;
            if (seekChangeListener != null) {
                seekChangeListener.onTrackingStopped(seekBar, false);
            }
            return;
        }
        if (seekBar.getProgress() <= mStartTime) {
            setProgress(mStartTime);
            var seekChangeListener = this.mSeekChangeListener;
            if (seekChangeListener != null) {
                seekChangeListener.onTrackingStopped(seekBar, false);
            }
            return;
        }
    }

    var seekChangeListener = this.mSeekChangeListener;
    if (seekChangeListener != null) {
        seekChangeListener.onTrackingStopped(seekBar, true);
    }

}

@Override
public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    computeForABIfNeed();
}

@Override
public void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
    // The padding set in the constructor (top 15dp, bottom 10dp) shrinks this rectangle, which
    // leaves room above the bar's centre line for the bubbles.
    mDrawRect.set(
            getPaddingLeft(),
            getPaddingTop() + 0,
            w - getPaddingRight(),
            getHeight() - getPaddingBottom());
    computeForABIfNeed();

}

@Override
public void onDraw(Canvas canvas) {
    // The range marks are drawn before the parent's drawing, so the track and thumb are painted on
    // top of them.
    if (mIsABRepeatMode) {
        mPaint.setColor(ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary));
        canvas.drawLine(mStartX, mDrawRect.centerY(), mEndX, mDrawRect.centerY(), mPaint);

        mPaint.setColor(Color.WHITE);

        canvas.drawCircle(mStartX, mDrawRect.centerY(), mABPointRadius, mPaint);

        canvas.drawCircle(mEndX, mDrawRect.centerY(), mABPointRadius, mPaint);

        if (drawABBubble && mDrawableA != null) {
            mDrawableA.draw(canvas);
        }
        if (drawABBubble && mDrawableB != null) {
            mDrawableB.draw(canvas);
        }
    }
    super.onDraw(canvas);
}

@Override
public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    super.setOnSeekBarChangeListener(this);
}

private final void computeForABIfNeed() {
    if (mIsABRepeatMode) {
        // The start and end are in progress units, so dividing by the maximum gives a 0–1
        // fraction. Example: A=2500 and max=10000 give 0.25; with right=1000, a 28px thumb and an
        // 8px radius, 250-14-8-1 puts the A dot at 227.
        float aRate = mStartTime / (float) getMax();
        mStartX = aRate * mDrawRect.right - mThumbWidth / 2 - mABPointRadius - 1;

        if (UiExtKt.isRtl(getContext())) {
            // In right-to-left layouts the x is mirrored across the rectangle's width and then
            // clamped to the right edge, where left-to-right only clamps to 0.
            mStartX = mDrawRect.width() - mStartX;
            if (mStartX > mDrawRect.right) {
                mStartX = mDrawRect.right;
            }
        } else {
            if (mStartX < 0) {
                mStartX = 0;
            }
        }
        float bRate = mEndTime / (float) getMax();
        // B is shifted right by the same margin that A is shifted left, so the two dots sit just
        // outside the thumb at each end.
        mEndX = bRate * mDrawRect.right + mThumbWidth / 2 + mABPointRadius + 1;

        if (UiExtKt.isRtl(getContext())) {
            mEndX = mDrawRect.width() - mEndX;
            if (mEndX < 0) {
                mEndX = 0;
            }
        } else {
            if (mEndX > mDrawRect.right) {
                mEndX = mDrawRect.right;
            }
        }
        Drawable drawableA = mDrawableA;
        Drawable drawableB = mDrawableB;

        // Both bubbles take their size from drawable A and sit above their dot, with their bottom
        // edge one point-radius above the centre line.
        if (UiExtKt.isNotNull(drawableA) && UiExtKt.isNotNull(drawableB)) {
            int aWidth = drawableA.getIntrinsicWidth();
            int aHeight = drawableA.getIntrinsicHeight();
            drawableA.setBounds(
                    (int) (mStartX - aWidth / 2),
                    (int) (mDrawRect.centerY() - mABPointRadius - aHeight),
                    (int) (mStartX + aWidth / 2),
                    (int) (mDrawRect.centerY() - mABPointRadius)
            );
            drawableB.setBounds(
                    (int) (mEndX - aWidth / 2),
                    (int) (mDrawRect.centerY() - mABPointRadius - aHeight),
                    (int) (mEndX + aWidth / 2),
                    (int) (mDrawRect.centerY() - mABPointRadius)
            );
        }
    }
}

/**
 * The range limits, in the same units as progress and getMax(); both are 0 when the bar is not in
 * repeat mode.
 */
private int mStartTime;
private int mEndTime;
/**
 * Pixel x positions of the A and B dots, recomputed by computeForABIfNeed and used only while in
 * repeat mode.
 */
private float mStartX;
private float mEndX;
private Drawable mDrawableA;
private Drawable mDrawableB;

private final Paint mPaint = new Paint();

private final Rect mDrawRect;
private int mThumbWidth = DensityUtils.dpToPx(14);
private boolean mIsABRepeatMode;
private float mABPointRadius = DensityUtils.dpToPx(4);

private SeekChangeListener mSeekChangeListener;

private boolean drawABBubble = true;

    public ABSeekBar(Context context) {
        this(context, null);
    }

    public ABSeekBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ABSeekBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        // The bar listens to itself so that the release clamping and forwarding in the callbacks
        // above always run.
        super.setOnSeekBarChangeListener(this);
        setPadding(0, DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(10));
        mDrawRect = new Rect();

    }

@Override
public void setProgress(int progress) {

    // Any value not below both the maximum and B is replaced by A. Example: with B=5000 and
    // max=10000, setProgress(5000) becomes A. Values below A are passed through unchanged here.
    if (mIsABRepeatMode && !(progress < getMax() && progress < mEndTime)) {
        progress = mStartTime;
    }

    super.setProgress(progress);
}

public final void enterABRepeatMode(int startTime, int endTime) {
    // The icons are loaded once, on the first entry, and are kept after leaving the mode.
    if (mDrawableA == null) {
        mDrawableA = ContextCompat.getDrawable(getContext(), R.drawable.video_ic_repeat_a);
        mDrawableB = ContextCompat.getDrawable(getContext(), R.drawable.video_ic_repeat_b);
    }
    mIsABRepeatMode = true;

    mStartTime = startTime;
    mEndTime = endTime;
    if (Build.VERSION.SDK_INT >= 21) {
        // Making the normal progress fill transparent leaves the highlight line as the only fill
        // shown in repeat mode.
        setProgressTintList(ColorStateList.valueOf(Color.TRANSPARENT));
    }
    // The layout pass calls onMeasure, which runs computeForABIfNeed with the new range.
    requestLayout();
}

public final void exitABRepeatMode() {
    if (mIsABRepeatMode) {
        mIsABRepeatMode = false;
        mStartTime = 0;
        mEndTime = 0;
        if (Build.VERSION.SDK_INT >= 21) {
            setProgressTintList(null);
        }
        // A redraw is enough here, because onDraw and the position maths both skip the range once
        // the flag is cleared.
        invalidate();
    }
}

public final boolean getDrawABBubble() {
    return this.drawABBubble;
}

public final void setDrawABBubble(boolean value) {
    this.drawABBubble = value;
    invalidate();
}

public final void setSeekChangeListener(SeekChangeListener listener) {
    this.mSeekChangeListener = listener;
}

public interface SeekChangeListener {
    void onTrackingStopped(SeekBar seekBar, boolean userInteraction);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);
}

public void _$_clearFindViewByIdCache() {
}


}
