/*
 * Draws a rounded rectangle whose outline carries a left-to-right gradient from startColor to
 * endColor, with an optional solid fill inside. Geometry and shader are rebuilt in onBoundsChange,
 * so bounds must be set before draw runs. Drawing happens in an offscreen layer: the stroke is
 * drawn, then the bounds are filled with the same gradient paint in SRC_IN mode so only the
 * stroked pixels survive, and the layer is restored.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * @Desc: Gradient border with transparent center
 */
public class GradientBorderDrawable extends Drawable {
    @ColorInt
    public int startColor;
    @ColorInt
    public int endColor;
    public int strokeWidth;
    public int radius;
    public Rect bounds;
    //gradient paint
    public Paint strokePaint;
    //background paint
    public Paint fillPaint;
    public RectF borderRect;
    public LinearGradient gradient;
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     *
     * @param startColor gradient start color
     * @param endColor gradient end color
     * @param strokeWidth border width
     * @param fillColor[Optional] background color, can be 0
     * @param radius corner radius
     */
    public GradientBorderDrawable(@ColorInt int startColor, @ColorInt int endColor, int strokeWidth, @ColorInt int fillColor, int radius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        // A fillColor of 0 leaves fillPaint null, which draw, setAlpha and setColorFilter all
        // check for.
        if (fillColor != 0) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = bounds;
        // Insetting by half the stroke keeps the stroke, which is centred on the path, inside the
        // bounds; e.g. strokeWidth 4 on bounds (0,0,100,40) gives borderRect (2,2,98,38).
        float halfw = strokeWidth / 2.0f;
        borderRect = new RectF(this.bounds.left + halfw, this.bounds.top + halfw, this.bounds.right - halfw, this.bounds.bottom - halfw);
        // The gradient spans the full bounds width at the vertical centre; CLAMP holds the end
        // colours beyond it.
        gradient = new LinearGradient(bounds.left, bounds.centerY(), bounds.right, bounds.centerY(), startColor, endColor, Shader.TileMode.CLAMP);
        strokePaint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        if (fillPaint != null) {
            canvas.drawRoundRect(borderRect, radius, radius, fillPaint);
        }
        //The first stage: push the stack
        int count = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG);
        // Width and style are reset on each draw because the second stage leaves the paint in FILL
        // mode.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(borderRect, radius, radius, strokePaint);

        //the second stage: fill the bounds, kept only where the border was drawn
        strokePaint.setXfermode(xfermode);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, strokePaint);
        //the third stage：pop the stack
        strokePaint.setXfermode(null);
        // Composites the layer back onto the canvas; the xfermode was cleared just before, so the
        // next draw's stroke is painted normally.
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
        if (fillPaint != null) {
            fillPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
        if (fillPaint != null) {
            fillPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
