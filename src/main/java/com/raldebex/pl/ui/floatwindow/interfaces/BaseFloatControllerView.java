/*
 * Declares the contract for a control overlay on a floating player window. Subclasses report hit
 * areas for close, seek and full-screen, perform the matching actions, and manage an active state
 * through set, toggle and a runnable they post and remove. Resize progress reaches them through
 * onDragSize.
 */
package com.raldebex.pl.ui.floatwindow.interfaces;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseFloatControllerView extends ConstraintLayout {
    public abstract Rect getCloseTouchRect();

    public abstract Rect getFastBackwardRect();

    public abstract Rect getFastForwardRect();

    public abstract Rect getFullScreenTouchRect();

    public abstract void initController();

    public abstract boolean isActive();

    public abstract void onDragSize(DragState dragState);

    public abstract void performCloseClick();

    public abstract void performDoubleTap();

    public abstract void performFastBackward();

    public abstract void performFastForward();

    public abstract void performFullScreenClick();

    public abstract void postActiveRunnable();

    public abstract void removeActiveRunnable();

    public abstract void setActive(boolean active);

    public void _$_clearFindViewByIdCache() {
    }

    public abstract void toggleActive();

    /**
     * Passed to onDragSize: DRAGING while a resize is under way and DRAG_END once it finishes.
     */
    public enum DragState {
        DRAGING,
        DRAG_END
    }

    public BaseFloatControllerView(Context context) {
        // Mask 6 sets bits 2 and 4, so the delegate replaces attrs with null and defStyleAttr with
        // 0.
        this(context, null, 0, 6, null);
    }

    public BaseFloatControllerView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public BaseFloatControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Bits set in mask select the default value for the matching argument.
    public BaseFloatControllerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
