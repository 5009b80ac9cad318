/*
 * Draws a frame layout and its children clipped to a rectangle with rounded corners. The
 * constructor sets one radius for all four corners. Each draw renders the view into an offscreen
 * bitmap and builds a rounded mask of the view's size. It then combines the two in a layer, so
 * only pixels inside the rounded shape reach the canvas. If a bitmap can't be allocated, drawing
 * falls back to the plain, unclipped path.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
public final class ClipFramelayout extends FrameLayout {
    public Paint paint;
    public float radius;
    /**
     * Holds eight values, an x and a y radius for each of the four corners, in the form
     * Path.addRoundRect expects.
     */
    public final float[] radii;

    public ClipFramelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipFramelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radii = new float[8];
        paint = new Paint();
        paint.setAntiAlias(true);
        // This is the default radius, replaced by the radius attribute when the XML sets it.
        radius = this.getResources().getDimension(R.dimen.qb_px_4);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.radius}, defStyle, 0);
            radius = ta.getDimension(0, radius);
            ta.recycle();
        }

        for (int i = 0; i < radii.length; ++i) {
            radii[i] = radius;
        }

        // FrameLayout skips its own drawing by default. Clearing this flag keeps draw running so
        // the clipping happens.
        this.setWillNotDraw(false);
    }

    public final Bitmap createRoundMask() {
        Bitmap bm = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bm);
        Path mPath = new Path();
        RectF mRectF = new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
        mPath.addRoundRect(mRectF, this.radii, Path.Direction.CW);
        paint.setColor(-7829368);
        mCanvas.drawPath(mPath, this.paint);
        return bm;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (canvas != null) {
                Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(bitmap);
                super.draw(mCanvas);
                // The layer keeps this view's pixels apart, so the DST_IN step combines only with
                // them. restoreToCount then puts the clipped result onto the canvas.
                int saveCount = canvas.saveLayer(null, null, 31);
                Bitmap mask = this.createRoundMask();
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
                // DST_IN keeps the drawn content only where the mask has coverage, which cuts away
                // the corners outside the rounded path.
                this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mask, 0.0F, 0.0F, this.paint);
                // Cleared so the shared paint draws normally again, including the plain drawBitmap
                // of the next frame.
                this.paint.setXfermode(null);
                canvas.restoreToCount(saveCount);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            super.draw(canvas);
        }

    }

}
