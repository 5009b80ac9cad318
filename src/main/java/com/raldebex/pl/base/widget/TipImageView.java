package com.raldebex.pl.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that can show a small red dot at its top end corner, to point the user at a
 * feature not tried yet. The paddings move the dot in from the corner.
 */
public class TipImageView extends AppCompatImageView {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needTip;
    private int tipPaddingTop;
    private int tipPaddingRight;

    public TipImageView(Context context) {
        this(context, null);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tipPaint.setColor(Color.RED);
    }

    public void setNeedTip(boolean needTip) {
        if (this.needTip != needTip) {
            this.needTip = needTip;
            invalidate();
        }
    }

    public boolean getNeedTip() {
        return needTip;
    }

    public void setTipPaddingTop(int tipPaddingTop) {
        this.tipPaddingTop = tipPaddingTop;
        invalidate();
    }

    public void setTipPaddingRight(int tipPaddingRight) {
        this.tipPaddingRight = tipPaddingRight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needTip) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - tipPaddingRight - radius, tipPaddingTop + radius, radius, tipPaint);
        }
    }
}
