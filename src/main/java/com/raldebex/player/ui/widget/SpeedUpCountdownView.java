/*
 * Text view that shows the remaining seconds and draws a countdown stroke along its
 * rounded-rectangle border. setTime stores the new fraction and starts a 950 ms linear animation.
 * Its updates call calPath with values between the previous and the new fraction. calPath cuts
 * that share of the border out of totalPath, which onSizeChanged rebuilds for each size. onDraw
 * paints the full border in one fixed color, then the countdown segment over it in another.
 */
package com.raldebex.player.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.raldebex.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

public final class SpeedUpCountdownView extends AppCompatTextView {
    public SpeedUpCountdownView(Context context) {
        this(context, null);
    }

    public SpeedUpCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stroke width in pixels, 1.5 times qb_px_1; onSizeChanged insets the border by half of it so
     * the stroke stays inside the view.
     */
    public final float stroke = getResources().getDimension(R.dimen.qb_px_1) * 1.5f;


    public SpeedUpCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float lastProgress;
    /**
     * Fraction of the border drawn, from current / total; it starts at 1 so the full border shows
     * before the first setTime.
     */
    private float currentProgress = 1F;
    private final PathMeasure pathMeasure = new PathMeasure();
    private final Path totalPath = new Path();
    private final Path countdownPath = new Path();

    private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final Lazy paintDelegate = LazyKt.lazy(new Function0<Paint>() {
        @Override
        public Paint invoke() {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStrokeWidth(stroke);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            return p;
        }
    });
    private Paint getStrokePaint() {
        return (Paint) paintDelegate.getValue();
    }

    /**
     * The segment starts half the view width before the path's end and runs for progress × length,
     * wrapping to the path's start past the end. E.g. length 400 and width 100: progress 0.1 takes
     * 350 to 390, and 0.25 takes 350 to 400 plus 0 to 50.
     */
    private void calPath(float progress) {
        countdownPath.reset();
        float pathLength = pathMeasure.getLength() * progress;
        float circleLength = pathMeasure.getLength() - getWidth() / 2f;
        float timeRemain = circleLength + pathLength;
        if (pathLength <= getWidth() / 2f) {
            pathMeasure.getSegment(circleLength, timeRemain, countdownPath, true);
        } else {
            pathMeasure.getSegment(circleLength, pathMeasure.getLength(), countdownPath, true);
            pathMeasure.getSegment( 0f, pathLength - getWidth() / 2f, countdownPath, true);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            getStrokePaint().setColor(Color.parseColor("#E2C6B6"));
            canvas.drawPath(totalPath, getStrokePaint());

            getStrokePaint().setColor(Color.parseColor("#FF975A"));
            canvas.drawPath(countdownPath, getStrokePaint());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        totalPath.reset();
        RectF rectF = new RectF(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2);
        float cx = getResources().getDimension(R.dimen.qb_px_2);
        float cy = cx;
        totalPath.addRoundRect(rectF, cx, cy, Path.Direction.CCW);

        pathMeasure.setPath(totalPath, false);
        calPath(currentProgress);
    }

    @SuppressLint("SetTextI18n")
    public final void setTime(long total, long current) {
        // The animation restarts from the previous target fraction, not from wherever an
        // interrupted run had reached. The label rounds up, so 2300 ms left shows 3s.
        valueAnimator.cancel();
        final float lastProgress = currentProgress;
        currentProgress = 1f * current / total;
        this.lastProgress = lastProgress;
        valueAnimator.start();

        int seconds = (int) Math.ceil(1.0 * current / 1000);
        setText("" + seconds + "s");
    }

    {
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(950);
        valueAnimator.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();
            float progressAnimation = lastProgress + (currentProgress - lastProgress) * progress;
            calPath(progressAnimation);
        });
    }
}
