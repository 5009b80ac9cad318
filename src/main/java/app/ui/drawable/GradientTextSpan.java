/*
 * Text span that paints its characters with a horizontal linear gradient from startColor to
 * endColor, spanning exactly the measured text width.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class GradientTextSpan extends ReplacementSpan {
    /**
     * Written by getSize and read by draw, so the span must be measured before it is drawn; until
     * then it is 0.
     */
    public int textWidth;
    public int startColor;
    public int endColor;

    public GradientTextSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //Gradient shader needs width
        int centerY = (bottom - top) / 2;
        // MIRROR reflects the gradient back and forth past textWidth instead of holding the end
        // colour.
        LinearGradient linearGradient = new LinearGradient(x, centerY, x + textWidth, centerY,  startColor, endColor, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Copies the paint's metrics so the line keeps the height of ordinary text; fm is null
        // when only the width is requested.
        if (fm != null) {
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
        }
        return textWidth;
    }


}
