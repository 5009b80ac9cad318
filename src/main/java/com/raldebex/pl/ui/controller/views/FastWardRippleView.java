/*
 * Draws one filled circle that grows from a chosen centre and then fades out, driven by a 0–1
 * progress value that the caller supplies. The caller must call setCenter first, because that sets
 * the largest radius the circle can reach.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.raldebex.app.R;

import app.util.DeviceUtils2;

import media.DeviceListener;

/**
 * The fast-forward/rewind ripple.
 */

public class FastWardRippleView extends View {

    // paint
    public final Paint paint = new Paint();

    // draw target
    public float centerX, centerY;
    public float radius, maxRadius;

    public FastWardRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white_10_p));
    }

    public void applyProgress(float progress) {

        // In the first half the radius grows linearly while the view stays fully opaque. Example:
        // progress 0.25 gives half of maxRadius.
        if (progress <= 0.5f) {
            radius = maxRadius * progress / 0.5f;
            setAlpha(1f);
            invalidate();
        } else {
            // After the halfway point only opacity changes, falling to 0 at progress 0.8. Example:
            // progress 0.65 gives alpha 0.5.
            float alpha = 1f - (progress - 0.5f) / 0.3f;
            setAlpha(alpha);
        }
    }

    public void setCenter(float cx, float cy) {
        centerX = cx;
        centerY = cy;
        // The largest radius is half of the screen height in landscape and half of the screen
        // width otherwise.
        maxRadius = ((DeviceListener.isLandscape(getContext()) ? DeviceUtils2.getScreenHeight(getContext()) :
                DeviceUtils2.getScreenWidth(getContext())) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
