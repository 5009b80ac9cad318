/*
 * Clips its children to a rectangle with rounded bottom corners and square top corners. draw
 * renders the normal content into an offscreen bitmap and copies it into a canvas layer. It then
 * draws a rounded-rectangle mask with DST_IN, so only pixels inside the mask survive. Both bitmaps
 * are allocated on every draw.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;

@StabilityInferred(parameters = 0)
public final class HalfClipFramelayout extends FrameLayout {

    public Paint clipPaint;
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    public final float[] cornerRadii;
    public final float cornerRadius;

    public HalfClipFramelayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        this.cornerRadii = new float[8];
        this.clipPaint = new Paint();
        this.clipPaint.setAntiAlias(true);
        this.cornerRadius = this.getResources().getDimension(R.dimen.qb_px_4);

        // only the bottom-right and bottom-left corners are rounded
        for (int i = 4; i < 8; ++i) {
            this.cornerRadii[i] = this.cornerRadius;
        }

        // Without this, the parent may call dispatchDraw directly and bypass the overridden draw.
        this.setWillNotDraw(false);
    }

    /**
     * The mask has the view's size and is transparent outside the path; DST_IN uses that
     * transparency to clear the corners.
     */
    public final Bitmap createMask() {
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        path.addRoundRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()), this.cornerRadii, Path.Direction.CW);
        this.clipPaint.setColor(-7829368);
        canvas.drawPath(path, this.clipPaint);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            try {
                Bitmap content = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas contentCanvas = new Canvas(content);
                super.draw(contentCanvas);
                int saveCount = canvas.saveLayer(null, null, 31);
                Bitmap mask = this.createMask();
                canvas.drawBitmap(content, 0.0F, 0.0F, this.clipPaint);
                // DST_IN keeps the destination only where the mask has alpha; the xfermode is
                // reset afterwards because the same paint draws the content bitmap on the next
                // frame.
                this.clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mask, 0.0F, 0.0F, this.clipPaint);
                this.clipPaint.setXfermode(null);
                canvas.restoreToCount(saveCount);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                super.draw(canvas);
            }
        }
    }

    public HalfClipFramelayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

}
