/*
 * Draws a horizontal speed ruler whose values run from 0.25 up to max in 0.05 steps, and turns
 * taps back into values. onMeasure must run before onDraw. It sets startEndOffset to half the
 * available width and sizes the view to fit every step plus that offset on both sides. It also
 * fixes the baseline and tick-top Y values that onDraw reads. onDraw walks the steps left to
 * right, drawing ticks and labels, while valueToX, xToValue and fillNearStep map between values,
 * pixels and neighbouring steps. A tap is resolved by pairing the ACTION_DOWN point saved in
 * onTouchEvent with the callback given to setOnClickListener(Function1).
 */
package com.raldebex.pl.ui.controller.views.speedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldebex.app.R;

import java.math.BigDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import measure.MeasureSpecHelper;

public final class RulerSpeedView extends View {

    /**
     * Horizontal space added after every 0.05 step, both in onDraw and in the width formula of
     * onMeasure; it is half of the qb_px_8 dimension.
     */
    public final float tickGap;
    public final float tickWidth;
    public final float mediumTickLength;
    public final float longTickLength;
    public final float shortTickLength;
    public final float labelOffset;
    public final float bottomPadding;

    /**
     * The value spacing of the three tick kinds (0.1, 0.5 and 1). The is*Step checks multiply both
     * sides by 10 so the modulo runs on whole-number-sized values.
     */
    public final float minorStepInterval;
    public final float mediumStepInterval;
    public final float majorStepInterval;
    /**
     * Position of the last ACTION_DOWN; handleClick reads its x when the click fires after the
     * finger lifts.
     */
    public final PointF touchPoint = new PointF();
    /**
     * Baseline the ticks rise from and the labels hang below. This and the three tick-top Y values
     * are written in onMeasure from the measured height, so onDraw depends on a measure pass
     * having run.
     */
    public float baseY;
    public float mediumTickY;
    public float longTickY;
    public float shortTickY;
    /**
     * Highest value on the ruler; the lowest is fixed at 0.25 in every method. setMax only stores
     * the value, so width and tick layout follow it on the next measure and draw.
     */
    public float max = 8f;
    @Dimension
    public final int rulerHeight;
    @NonNull
    public final Paint paint;
    /*默认前后偏移*/
    public int startEndOffset;
    /**
     * Reused for every label measurement so onDraw allocates no Rect per label.
     */
    public final Rect textBounds = new Rect();
    public float showOffsetX;

    public final float getShowOffsetX() {
        return showOffsetX;
    }

    public final void setShowOffsetX(float showOffsetX) {
    }

    public RulerSpeedView(@NonNull Context context) {
        this(context, null);
    }

    public RulerSpeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerSpeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tickGap = context.getResources().getDimension(R.dimen.qb_px_8) / 2;
        this.tickWidth = context.getResources().getDimension(R.dimen.qb_px_1);
        this.mediumTickLength = context.getResources().getDimension(R.dimen.qb_px_16);
        this.longTickLength = context.getResources().getDimension(R.dimen.qb_px_24);
        this.shortTickLength = context.getResources().getDimension(R.dimen.qb_px_20);
        this.labelOffset = context.getResources().getDimension(R.dimen.qb_px_4);
        this.bottomPadding = context.getResources().getDimension(R.dimen.qb_px_20);

        this.minorStepInterval = 0.1f;
        this.mediumStepInterval = 0.5f;
        this.majorStepInterval = 1f;
        this.rulerHeight = context.getResources().getDimensionPixelSize(R.dimen.qb_px_44);
        // One Paint is shared by ticks and labels. onDraw sets its alpha on every tick branch, and
        // its stroke width equals tickWidth so each line is exactly one tick wide.
        this.paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(context.getResources().getDimension(R.dimen.qb_px_12));
        paint.setStrokeWidth(tickWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0, letting
     * callers fall back to the default for each argument separately.
     */
    public RulerSpeedView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Maps a value linearly onto the content width (measured width minus startEndOffset on each
     * side), with 0.25 at 0 and max at the full content width. It then adds half a tick so the
     * result is the tick centre, and clamps out-of-range results to 0 or the content width.
     * Example: max 8, content 1550 px, value 4.125 gives progress 0.5 and x 775 plus half a tick.
     */
    public final int valueToX(float value) {
        float maxValue = max;
        float progress = (value - 0.25f) / (maxValue - 0.25f);
        float x = progress * ((getMeasuredWidth() - startEndOffset * 2));
        return x < 0 ?
                0 : x > getMeasuredWidth() - startEndOffset * 2 ?
                getMeasuredWidth() - startEndOffset * 2 : (int) (x + tickWidth / 2);
    }

    /**
     * Inverse of valueToX without the half-tick shift; x must already be relative to the content
     * start. Example: content 1000 px, max 8, x 500 gives 0.5 × 7.75 + 0.25 = 4.125; any x below 0
     * yields 0.25 and any x past the content yields max.
     */
    public final float xToValue(float x) {
        float progress = x / (getMeasuredWidth() - startEndOffset * 2);
        float value = progress * (max - 0.25f) + 0.25f;
        float maxValue = max;
        return value < 0.25f ? 0.25f : (value > maxValue ? maxValue : value);
    }

    /**
     * Built from the decimal string so the step is exactly 0.05. The stepping loops add it with
     * BigDecimal so accumulated float error does not push a value off the 0.1, 0.5 and 1 marks the
     * is*Step checks test for.
     */
    public static final BigDecimal STEP_SIZE = new BigDecimal(String.valueOf(0.05f));

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BigDecimal getStep() {
            return STEP_SIZE;
        }
    }

    /**
     * True for whole values, since value × 10 must be a multiple of 10: 2.0 gives 20 % 10 = 0 and
     * passes, 2.5 gives 25 % 10 = 5 and fails.
     */
    public final boolean isMajorStep(float value) {
        return (value * 10f) % (10f * majorStepInterval) == 0f;
    }

    /**
     * True for multiples of 0.5: 2.5 gives 25 % 5 = 0, while 2.3 gives 23 % 5 = 3.
     */
    public final boolean isMediumStep(float value) {
        return (value * 10f) % (10f * mediumStepInterval) == 0f;
    }

    /**
     * True for multiples of 0.1, so 1.3 gives 13 % 1 = 0. The in-between steps such as 1.25 give
     * 12.5 % 1 = 0.5 and draw no tick.
     */
    public final boolean isMinorStep(float value) {
        return (value * 10f) % (10f * minorStepInterval) == 0f;
    }

    /**
     * find the near step
     */
    public final void fillNearStep(float value, @NonNull NearStep nearStep) {
        // Walks the 0.05 steps from 0.25. The first step strictly above value becomes nextStep,
        // with previousStep one 0.05 step below it. The first 0.1 multiple above value becomes
        // nextDrawStep, with previousDrawStep 0.1 below it but not under 0.25, and the loop then
        // stops. Example: value 1.23 gives nextStep 1.25, previousStep 1.2, nextDrawStep 1.3,
        // previousDrawStep 1.2. For value at or above max only the max is written and the other
        // fields keep what they held.
        final float[] temp = {0.25f};
        boolean[] isFirst = {true};
        nearStep.setMax2(max);
        while (temp[0] <= max) {
            if (isFirst[0]) {
                // isFirst lets only the first step above value set nextStep and previousStep;
                // later iterations keep scanning just for the next tick.
                if (temp[0] > value) {
                    {
                        //next
                        nearStep.setNextStep(temp[0]);
                        //pre
                        float nextStep = nearStep.getNextStep();
                        BigDecimal bigDecimal = new BigDecimal(String.valueOf(nextStep));
                        BigDecimal bigDecimal1 = STEP_SIZE;
                        BigDecimal is = bigDecimal.subtract(bigDecimal1);
                        float v = is.floatValue();
                        nearStep.setPreviousStep(v);
                    }
                    isFirst[0] = false;
                }
            }
            if (isMinorStep(temp[0])) {
                if (temp[0] > value) {
                    {
                        //next
                        nearStep.setNextDrawStep(temp[0]);
                        //pre
                        BigDecimal bigDecimal = new BigDecimal(String.valueOf(temp[0]));
                        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(minorStepInterval));
                        BigDecimal subtract = bigDecimal.subtract(bigDecimal1);
                        float floatValue = subtract.floatValue();
                        // The clamp keeps previousDrawStep on the ruler when the next tick is 0.3,
                        // where 0.3 − 0.1 would fall below the start.
                        float previousDrawStep = floatValue < 0.25f ? 0.25f : floatValue;
                        nearStep.setPreviousDrawStep(previousDrawStep);
                    }
                    break;
                }
            }
            temp[0] = new BigDecimal(String.valueOf(temp[0])).add(STEP_SIZE).floatValue();
        }
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        final Canvas curveCanvas = canvas;
        if (curveCanvas == null) {
            return;
        }
        // Drawing starts startEndOffset pixels in, the same offset that handleClick removes and
        // valueToX leaves out.
        float left = startEndOffset;
        float halfTickWidth = tickWidth / 2f;
        float temp = 0.25f;

        // Each 0.05 step advances left by tickGap, and a step that draws a tick also advances it
        // by tickWidth. The checks run major, medium, minor, so a whole value (which passes all
        // three) gets only the long tick and its label; for example 0.25 adds a gap only and 0.3
        // adds a minor tick plus a gap.
        while (temp <= max) {
            if (isMajorStep(temp)) {
                paint.setAlpha(255);
                float x = left + halfTickWidth;
                canvas.drawLine(x, baseY, x, longTickY, paint);
                // Label such as "1.0 X", centred on the tick and placed its text height plus
                // labelOffset below baseY.
                String label = temp + " X";
                paint.getTextBounds(label, 0, label.length(), textBounds);
                canvas.drawText(
                        label,
                        x - textBounds.width() / 2,
                        baseY + textBounds.height() + labelOffset,
                        paint
                );
                left += tickWidth;
            } else if (isMediumStep(temp)) {
                // Medium and minor ticks use alpha 153 and only majors are opaque, which is why
                // every branch sets alpha again.
                paint.setAlpha(153);
                float x = left + halfTickWidth;
                canvas.drawLine(x, baseY, x, shortTickY, paint);
                left += tickWidth;
            } else if (isMinorStep(temp)) {
                paint.setAlpha(153);
                float x = left + halfTickWidth;
                canvas.drawLine(x, baseY, x, mediumTickY, paint);
                left += tickWidth;
            }
            left += tickGap;
            temp = new BigDecimal(String.valueOf(temp)).add(STEP_SIZE).floatValue();

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // totalDistance counts the 0.05 steps; for max 8 it is 7.75 / 0.05 = 155. The width is 155
        // gaps plus (155 / 2 + 1) tick widths, where the divisor 0.1 / 0.05 = 2 gives one tick per
        // 0.1. It then adds startEndOffset on both sides and subtracts half a tick.
        float totalDistance = (max - 0.25f) / 0.05f;
        // The spec's width only sets startEndOffset; the measured width comes from the step count
        // and not from the spec's mode or limit.
        int halfWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
        startEndOffset = halfWidth;
        int width = (int) ((totalDistance) * tickGap + ((totalDistance / (minorStepInterval / 0.05f)) + 1) * tickWidth + 2 * halfWidth - tickWidth / 2);
        int height = MeasureSpecHelper.INSTANCE.measureSize(heightMeasureSpec, rulerHeight);
        setMeasuredDimension(width, height);
        // Tick tops are measured upward from baseY, which sits bottomPadding above the bottom edge
        // and leaves that strip for the labels.
        baseY = getMeasuredHeight() - bottomPadding;
        mediumTickY = baseY - mediumTickLength;
        longTickY = baseY - longTickLength;
        shortTickY = baseY - shortTickLength;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_DOWN position is recorded. The event still goes to View.onTouchEvent so
        // normal click detection runs and can later trigger handleClick.
        int action = event != null ? event.getAction() : MotionEvent.ACTION_OUTSIDE;
        if (action == MotionEvent.ACTION_DOWN) {
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public final void setMax(float value) {
        max = value;
    }

    /**
     * Wraps the value callback in a plain click listener; the value comes from the saved down
     * position rather than from the click event.
     */
    public final void setOnClickListener(@NonNull Function1<? super Float, Unit> onClickListener) {
        setOnClickListener(view -> {
            handleClick(onClickListener, this, view);
        });
    }

    /**
     * Turns the saved touch x into content coordinates by subtracting startEndOffset, then into a
     * clamped value through xToValue.
     */
    public static final void handleClick(@NonNull Function1<? super Float, Unit> onClickListener, RulerSpeedView rulerSpeedView, View view) {
        onClickListener.invoke(rulerSpeedView.xToValue(rulerSpeedView.touchPoint.x - rulerSpeedView.getStartEndOffset()));
    }

    public final float getMax() {
        return max;
    }

    public final int getStartEndOffset() {
        return startEndOffset;
    }

    public final void setStartEndOffset(int startEndOffset) {
        this.startEndOffset = startEndOffset;
    }

    /**
     * Holds what fillNearStep computes: the 0.05 steps around a value, the drawn 0.1 ticks around
     * it, and the max they were computed against.
     */
    public static final class NearStep {
        public float previousDrawStep;
        public float nextDrawStep;
        public float previousStep;
        public float nextStep;
        public float max;

        public final void setMax2(float item1) {
            max = item1;
        }

        public final void setPreviousDrawStep(float item1) {
            previousDrawStep = item1;
        }

        public final void setNextDrawStep(float item1) {
            nextDrawStep = item1;
        }

        public final float getPreviousStep() {
            return previousStep;
        }

        public final void setPreviousStep(float item1) {
            previousStep = item1;
        }

        public final float getNextStep() {
            return nextStep;
        }

        public final void setNextStep(float item1) {
            nextStep = item1;
        }

        /**
         * True only when all four neighbours lie within [0.25, max], using the max stored by
         * fillNearStep.
         */
        public final boolean isInRange() {
            return previousDrawStep >= 0.25f && nextDrawStep <= max &&
                    previousStep >= 0.25f && nextStep <= max;
        }

        public NearStep(float item0, float item1, float item2, float item3, float max) {
            this.previousDrawStep = item0;
            this.nextDrawStep = item1;
            this.previousStep = item2;
            this.nextStep = item3;
            this.max = max;
        }

        @Override
        public String toString() {
            return "NearStep(previousDrawStep=" + previousDrawStep + ", nextDrawStep=" + nextDrawStep + ", previousStep=" + previousStep + ", nextStep=" + nextStep + ", max=" + max + ")";
        }

        @Override
        public int hashCode() {
            // Hashes the bit patterns of all five floats, consistent with equals, which compares
            // boxed Floats with Float.equals; NaN therefore equals NaN, while 0.0 and -0.0 differ.
            int result = Float.floatToIntBits(previousDrawStep);
            result = result * 31 + Float.floatToIntBits(nextDrawStep);
            result = result * 31 + Float.floatToIntBits(previousStep);
            result = result * 31 + Float.floatToIntBits(nextStep);
            result = result * 31 + Float.floatToIntBits(max);
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof NearStep) {
                    NearStep that = (NearStep) other;
                    if (Intrinsics.areEqual(Float.valueOf(previousDrawStep), Float.valueOf(that.previousDrawStep))
                            && Intrinsics.areEqual(Float.valueOf(nextDrawStep), Float.valueOf(that.nextDrawStep))
                            && Intrinsics.areEqual(Float.valueOf(previousStep), Float.valueOf(that.previousStep))
                            && Intrinsics.areEqual(Float.valueOf(nextStep), Float.valueOf(that.nextStep))
                            && Intrinsics.areEqual(Float.valueOf(max), Float.valueOf(that.max))) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }
}
