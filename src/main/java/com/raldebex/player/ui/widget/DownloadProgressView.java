/*
 * Draws a download button in one of three looks: a filled rounded rectangle with a start icon, a
 * ring that fills clockwise from the top as a pie sector with a percentage label, or a gray
 * rounded rectangle with a finish icon. The constructor loads colors, sizes, icons and paints
 * through initView. onMeasure then sizes the drawing rectangles and icon bounds, and onDraw picks
 * the look from status. Callers drive it with setStatus and setCurProgress, which keep status,
 * curProgress and sweepAngle in step and request a redraw. setIsSpeedUp swaps the progress colors
 * and adds a centered background icon.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;

@StabilityInferred(parameters = 0)
public final class DownloadProgressView extends View {

    /**
     * ringPaint is shared by every state, so each onDraw branch sets its style and color before
     * drawing rather than relying on the previous frame.
     */
    public Paint ringPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public int whiteColor;
    public int bgColor;
    public int textColor;
    public int textSize; // 文字大小
    public RectF rectF;
    public RectF rectF2;
    /**
     * Half the measured width; it is the ring's corner radius and sets the size of the dark inner
     * circle while downloading.
     */
    public int radius;
    public int sweepAngle; // 下载的扇形弧度
    public int strokeWidth; // 圆环宽度

    private static final int STATUS_NOT_START = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_FINISH = 2;

    /**
     * Kept in 0..100 by setCurProgress; it is drawn as the label and converted into sweepAngle.
     */
    public int curProgress;
    /**
     * Only 1 and 2 have their own look; any other value, including one passed straight into
     * setStatus, draws as not started.
     */
    public int status = STATUS_NOT_START;

    public Drawable startDrawable;
    public Drawable finishDrawable;
    public Drawable speedUpDrawable;
    /**
     * Applied to progressPaint in onDraw, so the sector only lands on pixels already drawn in the
     * layer.
     */
    public PorterDuffXfermode xfermode;
    public int cornerRadius;
    public int grayColor;
    public int speedUpColor;
    public int normalColor;

    public int accentColor;

    /**
     * With speedUpY, the top-left corner of the speed-up icon, computed in onMeasure to center it
     * at its intrinsic size.
     */
    public int speedUpX;

    public int speedUpY;

    static {
        new Companion();
    }

    /**
     * Must run before any measure or draw, since onMeasure and onDraw dereference the rectangles,
     * drawables and paints created here. normalColor and accentColor load the same resource, but
     * accentColor is what setIsSpeedUp restores on progressPaint.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        rectF = new RectF();
        rectF2 = new RectF();
        startDrawable = context.getResources().getDrawable(R.drawable.icon_play_download);
        finishDrawable = context.getResources().getDrawable(R.drawable.icon_play_download_finish);
        normalColor = context.getResources().getColor(R.color.colorAccent);
        accentColor = context.getResources().getColor(R.color.colorAccent);
        speedUpColor = context.getResources().getColor(R.color.speed_up);

        whiteColor = context.getResources().getColor(R.color.white);
        bgColor = context.getResources().getColor(R.color.black_transparent);
        grayColor = context.getResources().getColor(android.R.color.darker_gray);

        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_2);
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_6);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(whiteColor);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setColor(accentColor);
        progressPaint.setStyle(Paint.Style.FILL);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_10);

        textColor = context.getResources().getColor(R.color.white);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final int getCurProgress() {
        return this.curProgress;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The speed-up icon is drawn first, so every state's shapes paint over it.
        Drawable speedUp = this.speedUpDrawable;
        if (speedUp != null) {
            speedUp.draw(canvas);
        }

        switch (this.status) {
            default:
                // not started, or any status other than downloading / finished
                ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                ringPaint.setColor(normalColor);
                canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, ringPaint);
                startDrawable.draw(canvas);
                // setForeground exists only from API 23; on older releases this look gets no
                // foreground.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.setForeground(this.getContext().getResources().getDrawable(R.drawable.selectable_item_background_oval));
                }
                return;
            case STATUS_DOWNLOADING:
                ringPaint.setStyle(Paint.Style.FILL);
                ringPaint.setColor(bgColor);
                // The radius minus the stroke width keeps this background inside the ring instead
                // of under its stroke.
                canvas.drawCircle(rectF.centerX(), rectF.centerY(), (float) this.radius - this.strokeWidth, ringPaint);
                // layer covering the whole progress sector
                int saveCount = canvas.saveLayer(rectF2.left, rectF2.top, rectF2.right, rectF2.bottom, null, 31);
                ringPaint.setXfermode(null);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(whiteColor);
                // With a corner radius of half the width, this rounded rectangle is a circle when
                // the view is square; it is the shape the sector is clipped against.
                canvas.drawRoundRect(rectF, (float) this.radius, (float) this.radius, ringPaint);
                // SRC_ATOP keeps the sector only where the ring has been drawn
                progressPaint.setXfermode(this.xfermode);
                // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; useCenter true
                // makes it a pie slice. rectF2 reaches 200 px past every edge, so at 360 degrees
                // the sector covers the whole ring.
                canvas.drawArc(rectF2, -90.0F, (float) this.sweepAngle, true, progressPaint);
                canvas.restoreToCount(saveCount);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Centers the text vertically: fontMetrics.top is negative, so subtracting top and
                // bottom from the rectangle's edges and halving puts the glyph box's middle at the
                // rectangle's middle. Example: rect 0..100, top -20, bottom 5 gives (100 - 5 + 20)
                // / 2 = 57.
                int baseline = (int) ((rectF.bottom + rectF.top - (float) fontMetrics.bottom - (float) fontMetrics.top) / (float) 2);
                canvas.drawText(curProgress + "%", rectF.centerX(), (float) baseline, textPaint);
                if (Build.VERSION.SDK_INT >= 23) {
                    // Replaces the foreground set in the not-started branch with a transparent
                    // color drawable.
                    this.setForeground(new ColorDrawable(0));
                }
                return;

            case STATUS_FINISH:
                ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                ringPaint.setColor(grayColor);
                canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, ringPaint);
                finishDrawable.draw(canvas);
                if (Build.VERSION.SDK_INT >= 23) {
                    this.setForeground(new ColorDrawable(0));
                }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stroke is centered on its path, so insetting by half its width keeps the whole ring
        // inside the padding. Example: stroke 4 and no padding on a 100 px view gives rectF 2..98.
        int halfStroke = this.strokeWidth / 2;
        this.rectF.set(this.getPaddingLeft() + (float) halfStroke,
                this.getPaddingTop() + (float) halfStroke,
                this.getMeasuredWidth() - this.getPaddingRight() - (float) halfStroke,
                this.getMeasuredHeight() - this.getPaddingBottom() - (float) halfStroke);
        // Extends 200 px past the view on each side; it bounds the layer and is the arc's oval, so
        // the sector is far larger than the ring.
        this.rectF2.set(-200.0F, -200.0F, (float) this.getMeasuredWidth() + 200.0F, (float) this.getMeasuredHeight() + 200.0F);

        this.startDrawable.setBounds(this.getPaddingLeft(), this.getPaddingTop(), this.getMeasuredWidth() - this.getPaddingRight(), this.getMeasuredHeight() - this.getPaddingBottom());
        // Both icons share the padded content area, so the start and finish looks line up.
        this.finishDrawable.setBounds(this.startDrawable.getBounds());
        this.radius = this.getMeasuredWidth() / 2;
        // Speed-up bounds are set only here, so a drawable assigned by setIsSpeedUp is placed on
        // the next measure pass. Example: width 100, intrinsic width 40 gives speedUpX 30 and
        // horizontal bounds 30..70.
        if (speedUpDrawable != null) {
            this.speedUpX = (this.getMeasuredWidth() - speedUpDrawable.getIntrinsicWidth()) / 2;
            this.speedUpY = (this.getMeasuredHeight() - speedUpDrawable.getIntrinsicHeight()) / 2;
            speedUpDrawable.setBounds(speedUpX, speedUpY, speedUpDrawable.getIntrinsicWidth() + speedUpX, speedUpY + speedUpDrawable.getIntrinsicHeight());
        }
    }

    /**
     * While status is not started, the given progress is ignored and 0 is stored, so callers must
     * set another status first. Otherwise any value moves status to downloading, and 100 or more
     * clamps to 100 and moves to finished.
     */
    public final void setCurProgress(int progress) {
        if (status == STATUS_NOT_START) {
            curProgress = 0;
        } else {
            curProgress = progress;
            status = STATUS_DOWNLOADING;
            if (progress >= 100) {
                curProgress = 100;
                status = STATUS_FINISH;
            }
        }

        // Float division keeps the fraction from truncating to 0 before scaling. Example: 37 gives
        // 360 * 0.37 = 133.2, stored as 133; 100 gives a full circle.
        sweepAngle = (int) (360 * (curProgress / 100F));
        invalidate();

    }

    /**
     * Repeated true calls return early and keep the loaded drawable. Neither branch calls
     * invalidate, so the change shows on the next draw requested elsewhere.
     */
    public final void setIsSpeedUp(boolean isSpeedUp) {
        if (isSpeedUp) {
            if (speedUpDrawable != null) {
                return;
            }
            speedUpDrawable = getContext().getResources().getDrawable(R.drawable.ic_speed_up_bg);
            progressPaint.setColor(speedUpColor);
            bgColor = getContext().getResources().getColor(R.color.bg_speed_progress);
        } else {
            speedUpDrawable = null;
            progressPaint.setColor(accentColor);
            bgColor = getContext().getResources().getColor(R.color.black_transparent);
        }

    }

    /**
     * Status is stored before setCurProgress runs, so the finish case passes the not-started guard
     * and reaches the clamp, leaving status 2 and progress 100, while the not-started case zeroes
     * progress. Downloading and unknown values leave curProgress and sweepAngle unchanged.
     */
    public final void setStatus(int status) {
        this.status = status;
        switch (status) {
            case STATUS_NOT_START:
                this.setCurProgress(0);
                break;
            case STATUS_FINISH:
                this.setCurProgress(100);
                break;
        }

        invalidate();
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }
}
