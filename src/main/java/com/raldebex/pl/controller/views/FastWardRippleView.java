/*
 * Draws one anti-aliased filled circle in a colour taken from resources. The public radius and
 * centre fields are set by other code and are only read in onDraw, so changing them shows nothing
 * until the view is invalidated. The circle is empty while the radius is 0.
 */
package com.raldebex.pl.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.raldebex.app.R;

public class FastWardRippleView extends View {

    public float radius;
    public float centerX;
    public float centerY;
    public Paint paint = new Paint();

    public FastWardRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint.setAntiAlias(true);
        int color = getResources().getColor(R.color.white_10_p);
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

}
