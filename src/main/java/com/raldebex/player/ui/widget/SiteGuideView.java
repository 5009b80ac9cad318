/*
 * Draws a dimmed layer over the whole view with a rounded, dash-outlined cutout around a given
 * area, and places an inflated guide layout just below that area. setSitesRect supplies the area,
 * sets the cutout and the guide's offset, and triggers a redraw. The first touch or a back key
 * press removes the view from its parent and runs removeCallback. A touch inside the area is still
 * dispatched through this view.
 */
package com.raldebex.player.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.UiExtKt;
import app.util2.DensityUtils;

import kotlin.Unit;

import com.raldebex.app.R;

import kotlin.jvm.functions.Function0;

import skin2.SkinManager;

@StabilityInferred(parameters = 0)
public final class SiteGuideView extends FrameLayout {
    /**
     * Run after the view removes itself, from a touch or the back key; may be null.
     */
    public Function0<Unit> removeCallback;
    /**
     * Area in screen coordinates used for touch tests; until it is set, touches are dispatched
     * normally and no overlay is drawn.
     */
    public Rect sitesRect;
    public RectF highlightRect;
    public final DashPathEffect dashEffect;
    public final float strokeWidth;
    public Paint strokePaint;
    public Paint overlayPaint;
    /**
     * SRC_OUT keeps the source only where the destination is transparent; filling with color 0
     * through it clears the overlay inside the cutout.
     */
    public final PorterDuffXfermode clearMode;
    @SuppressLint("InflateParams")
    public final View guideView;

    // Any touch dismisses the guide; touches outside the sites area are consumed.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Outside the area, true is returned without dispatching, so the touch is consumed and
        // goes no further.
        boolean dispatch = true;
        if (sitesRect != null && getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup)getParent();
            if(parent != null) {
                parent.removeView(this);
            }

            if(removeCallback !=null){
                removeCallback.invoke();
            }
            Rect rect = sitesRect;
            // Raw coordinates are screen-relative, so sitesRect is compared in screen coordinates.
            if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                dispatch = super.dispatchTouchEvent(motionEvent);
            }
        }else{
            dispatch = super.dispatchTouchEvent(motionEvent);
        }
       
        return dispatch;
    }

    public SiteGuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SiteGuideView(Context context, AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint();
        overlayPaint = new Paint();

        guideView = LayoutInflater.from(context).inflate(R.layout.layout_home_sites_guide, null);
        dashEffect = new DashPathEffect(new float[]{UiExtKt.dpToPx(3), UiExtKt.dpToPx(3)}, 0);
        strokeWidth = DensityUtils.dpToPxF(1.5f);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

        addView(guideView);
        
        // FrameLayout skips onDraw by default; without this the overlay would never appear.
        setWillNotDraw(false);
        strokePaint.setAntiAlias(true);
        overlayPaint.setColor(Color.parseColor("#AA000000"));
        overlayPaint.setStyle(Paint.Style.FILL);
        // Focus lets the view receive the back key in onKeyDown.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public final Function0<Unit> getRemoveCallback() {
        return removeCallback;
    }

    public final Rect getSitesRect() {
        return sitesRect;
    }

    // Dims the whole view except a rounded cutout around the sites area, outlined with a dashed border.
    @SuppressLint({"DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = highlightRect;
        if (rectF != null) {
            // An offscreen layer keeps the clearing confined to the overlay drawn here, instead of
            // removing pixels from what lies beneath.
            final int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), strokePaint,Canvas.ALL_SAVE_FLAG);
          
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
            
            strokePaint.setXfermode(clearMode);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(0);
            
            
            canvas.drawRoundRect(rectF, UiExtKt.dpToPx(20), UiExtKt.dpToPx(20), strokePaint);
            
            // The xfermode stays SRC_OUT for the outline, so the dashes show only where the cutout
            // cleared the layer; the inset by strokeWidth below keeps them inside it.
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setPathEffect(dashEffect);
          
            strokePaint.setColor(SkinManager.Companion.isDarkSkin() ? Color.WHITE : Color.parseColor("#212121"));
            
            canvas.drawRoundRect(new RectF(rectF.left + strokeWidth, rectF.top + strokeWidth, rectF.right - strokeWidth,  rectF.bottom - strokeWidth), UiExtKt.dpToPx(20), UiExtKt.dpToPx(20), strokePaint);
            
            strokePaint.setXfermode(null);
           canvas.restoreToCount(saveLayer);
            
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK: back dismisses the guide and consumes the key; other keys go to the
        // default handling.
        if (keyCode == 4) {
            ViewGroup parent =  (ViewGroup) getParent();
            if(parent != null) {
                parent.removeView(this);
            }

            if(removeCallback !=null){
                removeCallback.invoke();
            }
          return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setRemoveCallback(Function0<Unit> function0) {
        this.removeCallback = function0;
    }

    public final void setSitesRect(Rect rect) {
        this.sitesRect = rect;
        // A null rect leaves the previous highlight in place; otherwise the guide layout is
        // shifted down to the area's bottom edge.
        if (rect != null) {
            this.highlightRect = new RectF(new RectF(rect.left, rect.top, rect.right, rect.bottom));
            this.guideView.setTranslationY(((float) getSitesRect().bottom));
            invalidate();
        }
    }

}
