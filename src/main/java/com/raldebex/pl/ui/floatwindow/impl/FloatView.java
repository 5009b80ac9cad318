/*
 * Runs a floating overlay window whose content sits in a root view added to the WindowManager.
 * show and attachToWindow pick a window type by SDK level, and on older SDKs by RomChecker, before
 * adding the root view. Moves and resizes edit the shared layout params and mirror the position
 * into originX and originY through onWidthChanged and onHeightChanged. They then notify the size
 * change listener and push the params with updateViewLayout. Corner drags keep the width-to-height
 * ratio recorded by resizeTo and respect the minimum size stored by moveTo. On configuration
 * changes the bounds are clamped back onto the screen.
 */
package com.raldebex.pl.ui.floatwindow.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.audioplayer.SystemUiUtil;
import app.context.AppContext;
import app.floatwindow.BaseFloatWindow;
import app.media.utils.BrightnessHelper;
import rom.RomChecker;
import app.util2.DensityUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FloatView extends BaseFloatWindow {
    /**
     * Set by removeView2 and never cleared in this class; setGravity and setOffset return early
     * once it is true, so they leave a removed window alone.
     */
    public boolean detached;

    /**
     * Minimum size stored by moveTo; onLayoutChanged refuses drags that would shrink below it.
     */
    public int minWidth;

    public int minHeight;
    public static final Companion Companion = new Companion(null);
    /**
     * Position mirrors returned by getPositionX and getPositionY; they are written only through
     * onWidthChanged and onHeightChanged.
     */
    public int originX;
    public int originY;
    /**
     * Width divided by height, recomputed in resizeTo and used to derive the second side during
     * corner drags.
     */
    public float aspectRatio = 1.0F;
    /**
     * Pending result of a corner drag. A value of -1 in targetX or targetY means that coordinate
     * does not move, and onLayoutChanged restores these after applying a size.
     */
    public int targetHeight;
    public int targetWidth;
    public int targetX = -1;
    public int targetY = -1;

    /**
     * Replaces only the bits selected by mask with the matching bits of flags. Example: current
     * 0110, mask 0011, flags 0001 gives 0001 | 0100 = 0101; adding sets every bit of flags, and
     * removing clears them.
     */
    public final void updateWindowFlags(int flags, int mask) {
        getLayoutParams().flags = (flags & mask) | (getLayoutParams().flags & ~mask);
    }

    public final void addWindowFlags(int flags) {
        updateWindowFlags(flags, flags);
    }

    public final void removeWindowFlags(int flags) {
        updateWindowFlags(0, flags);
    }

    /**
     * The larger of |dx| and |dy| drives the resize, and the other side follows aspectRatio,
     * rounded by adding 0.5 before truncation. This handle keeps the bottom-right corner fixed.
     * Example: 400×200 at ratio 2 with dx 40 and dy 10 gives 360×180, with targetX moved by 40 and
     * targetY by 200 − 180 = 20.
     */
    public final void resizeTopLeft(int dx, int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            targetWidth = getLayoutParams().width - dx;
            targetX = getPositionX() + dx;
            targetHeight = (int) (targetWidth / aspectRatio + 0.5F);
            targetY = getPositionY() + getLayoutParams().height - targetHeight;
        } else {
            targetHeight = getLayoutParams().height - dy;
            targetY = dy + getPositionY();
            targetWidth = (int) (targetHeight * aspectRatio + 0.5F);
            targetX = getPositionX() + getLayoutParams().width - targetWidth;
        }
    }

    /**
     * Keeps the bottom-left corner fixed, so only y is moved and targetX is not set.
     */
    public final void resizeTopRight(int dx, int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            targetWidth = getLayoutParams().width + dx;
            targetHeight = (int) (targetWidth / aspectRatio + 0.5F);
            targetY = getPositionY() + getLayoutParams().height - targetHeight;
        } else {
            targetHeight = getLayoutParams().height - dy;
            targetY = dy + getPositionY();
            targetWidth = (int) (targetHeight * aspectRatio + 0.5F);
        }
    }

    /**
     * Keeps the top-right corner fixed, so only x is moved and targetY is not set.
     */
    public final void resizeBottomLeft(int dx, int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            targetWidth = getLayoutParams().width - dx;
            targetX = getPositionX() + dx;
            targetHeight = (int) (targetWidth / aspectRatio + 0.5F);
        } else {
            targetHeight = getLayoutParams().height + dy;
            targetWidth = (int) (targetHeight * aspectRatio + 0.5F);
            targetX = getPositionX() + getLayoutParams().width - targetWidth;
        }
    }

    /**
     * Keeps the top-left corner fixed, so only the size changes and neither target coordinate is
     * set.
     */
    public final void resizeBottomRight(int dx, int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            targetWidth = getLayoutParams().width + dx;
            targetHeight = (int) (targetWidth / aspectRatio + 0.5F);
        } else {
            targetHeight = getLayoutParams().height + dy;
            targetWidth = (int) (targetHeight * aspectRatio + 0.5F);
        }
    }

    @Override
    public void addView2(@NonNull View view) {
        getRootView().addView(view);
    }

    @Override
    public void removeView2() {
        // detached is raised before anything is removed. removeView runs only when the root is
        // attached, so a window that was never shown is just emptied.
        detached = true;
        getRootView().removeAllViews();
        if (ViewCompat.isAttachedToWindow(getRootView())) {
            getWindowManager().removeView(getRootView());
        }
    }

    @Override
    public int getPositionX() {
        return originX;
    }

    @Override
    public int getPositionY() {
        return originY;
    }

    @Override
    public void show() {
        // Below SDK 23 on a custom ROM, the root is added with the older type and flag 128 is set
        // on the params only after addView. SDK 23–24 custom ROMs and SDK 25 and above go straight
        // to attachToWindow. Other ROMs below SDK 25 try addView with extra flags first. Each
        // successful path reports the current bounds to the size change listener.
        if (Build.VERSION.SDK_INT < 25) {
            if (RomChecker.INSTANCE.isCustomRom()) {
                if (Build.VERSION.SDK_INT < 23) {
                    getLayoutParams().type = 2002;
                    getWindowManager().addView(getRootView(), getLayoutParams());
                    getLayoutParams().flags |= 128;
                    Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
                    if (sizeChangeListener != null) {
                        sizeChangeListener.invoke(getPositionX(), getPositionY(), getLayoutParams().width, getLayoutParams().height);
                    }
                    return;
                }
            } else {
                try {
                    getLayoutParams().type = 2002;
                    getLayoutParams().flags |= 128 | 16777216;
                    getWindowManager().addView(getRootView(), getLayoutParams());
                    Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
                    if (sizeChangeListener != null) {
                        sizeChangeListener.invoke(getPositionX(), getPositionY(), getLayoutParams().width, getLayoutParams().height);
                    }
                    return;
                } catch (Exception e) {
                    // If that addView throws, the root is emptied and any partial attachment is
                    // removed with errors ignored; control then falls through to attachToWindow.
                    getRootView().removeAllViews();
                    try {
                        getWindowManager().removeView(getRootView());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        attachToWindow();
    }

    @Override
    public void updateSize(int gravity, int x, int y) {
        // x and y are positions, stored through onWidthChanged and onHeightChanged so
        // originX/originY and the params agree; nothing is pushed to the WindowManager here.
        getLayoutParams().gravity = gravity;
        onWidthChanged(x);
        getLayoutParams().x = getPositionX();
        onHeightChanged(y);
        getLayoutParams().y = getPositionY();
    }

    @Override
    public void moveTo(int minWidth, int minHeight) {
        // Stores the minimum width and height enforced by onLayoutChanged; the window is not
        // moved.
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Override
    public void resizeTo(int width, int height) {
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        // The ratio taken here is what later corner drags preserve.
        aspectRatio = (float) getLayoutParams().width / getLayoutParams().height;
    }

    @Override
    public void onWidthChanged(int w) {
        // The argument is the x position: the base class receives it first, then getPositionX
        // returns it.
        super.onWidthChanged(w);
        originX = w;
    }

    @Override
    public void onHeightChanged(int h) {
        super.onHeightChanged(h);
        originY = h;
    }

    @Override
    public void setAlpha(int alpha) {
        // Window brightness comes from alpha through BrightnessHelper; errors from
        // updateViewLayout are ignored, so the call does not throw when the update fails.
        getLayoutParams().screenBrightness = BrightnessHelper.INSTANCE.toScreenBrightness(alpha);

        try {
            getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
        } catch (Exception e) {
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Flag 128 follows focusability, and the params are pushed with failures ignored.
        if (focusable) {
            addWindowFlags(128);
        } else {
            removeWindowFlags(128);
        }
        try {
            getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLayoutChanged(int offsetX, int offsetY, int stick) {
        // stick selects the dragged corner: 0 top-left, 1 bottom-left, 2 top-right, 3
        // bottom-right. Any other value leaves the targets from earlier calls in place.
        switch (stick) {
            case 0:
                resizeTopLeft(offsetX, offsetY);
                break;
            case 1:
                resizeBottomLeft(offsetX, offsetY);
                break;
            case 2:
                resizeTopRight(offsetX, offsetY);
                break;
            case 3:
                resizeBottomRight(offsetX, offsetY);
                break;
        }

        // A refused size pushes nothing and leaves the targets, including any set targetX or
        // targetY, for the next call. An accepted one writes the size, then moved coordinates,
        // then resets the markers before the listener and updateViewLayout run.
        if (targetWidth <= DensityUtils.getScreenWidth(getContext()) && targetWidth >= minWidth && targetHeight <= DensityUtils.getScreenHeight(getContext()) && targetHeight >= minHeight) {//超过屏幕宽高，不能缩放
            getLayoutParams().width = targetWidth;
            getLayoutParams().height = targetHeight;
            targetWidth = 0;
            targetHeight = 0;
            if (targetX != -1) {
                // The assignment inside the argument sets the params' x and records originX in one
                // step.
                onWidthChanged(getLayoutParams().x = targetX);
                targetX = -1;
            }
            if (targetY != -1) {
                onHeightChanged(getLayoutParams().y = targetY);
                targetY = -1;
            }

            Function4<Integer, Integer, Integer, Integer, Unit> listener = getSizeChangeListener();
            if (listener != null) {
                listener.invoke(getPositionX(), getPositionY(), getLayoutParams().width, getLayoutParams().height);
            }

            getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
        }
    }


    @Override
    public void setGravity(int x) {
        if (detached) {
            return;
        }

        // Moves only x; the listener receives that x with the stored y and the current size.
        onWidthChanged(x);
        getLayoutParams().x = getPositionX();
        Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
        if (sizeChangeListener != null) {
            sizeChangeListener.invoke(x, getPositionY(), getLayoutParams().width, getLayoutParams().height);
        }

        getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
    }

    @Override
    public void setOffset(int offsetX, int offsetY) {
        if (detached) {
            return;
        }

        // The offsets are the new x and y. The move is refused when either is negative or when
        // position plus current size passes the screen; for example x 300 with width 900 on a
        // 1080-wide screen is refused, since 1200 > 1080.
        int width = getLayoutParams().width + offsetX;
        int height = getLayoutParams().height + offsetY;
        int screenHeight = SystemUiUtil.getScreenHeight(getContext());
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        if (offsetX < 0 || width > screenWidth || height > screenHeight || offsetY < 0) {
            return;
        }

        onWidthChanged(offsetX);
        getLayoutParams().x = getPositionX();
        onHeightChanged(offsetY);
        getLayoutParams().y = getPositionY();
        Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
        if (sizeChangeListener != null) {
            sizeChangeListener.invoke(offsetX, offsetY, getLayoutParams().width, getLayoutParams().height);
        }

        getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
    }

    public final void attachToWindow() {
        // The window type switches at SDK 26, and flag 128 is set before addView here; the
        // listener then receives the initial bounds.
        if (Build.VERSION.SDK_INT >= 26) {
            getLayoutParams().type = 2038;
        } else {
            getLayoutParams().type = 2002;
        }

        getLayoutParams().flags |= 128;
        getWindowManager().addView(getRootView(), getLayoutParams());
        Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
        if (sizeChangeListener != null) {
            sizeChangeListener.invoke(getPositionX(), getPositionY(), getLayoutParams().width, getLayoutParams().height);
        }
    }

    public FloatView(@NonNull Context context) {
        super(context);
        getLayoutParams().format = PixelFormat.RGBA_8888;
        // The window starts not focusable and not touch-modal, laid out over the whole screen
        // without limits, with no window animation and a black root background.
        getLayoutParams().flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        getLayoutParams().windowAnimations = 0;
        getRootView().setBackgroundColor(Color.BLACK);
        // Keeps the window inside the screen after a configuration change
        getRootView().setOnConfigurationChangedCallback(new Function1() {
            // Generic Function1 entry point; it casts the argument and delegates to the typed
            // invoke, then returns Unit.
            public Object invoke(Object configuration) {
                this.invoke((Configuration) configuration);
                return Unit.INSTANCE;
            }

            public final void invoke(Configuration it) {
                // Clamped values update originX and originY first, then the params, so the
                // listener and updateViewLayout see the same bounds.
                Integer[] boundArr = FloatView.Companion.clampBounds(getLayoutParams().x, getLayoutParams().y, getLayoutParams().width, getLayoutParams().height);
                onWidthChanged(boundArr[0]);
                onHeightChanged(boundArr[1]);
                getLayoutParams().x = boundArr[0];
                getLayoutParams().y = boundArr[1];
                getLayoutParams().width = boundArr[2];
                getLayoutParams().height = boundArr[3];
                Function4<Integer, Integer, Integer, Integer, Unit> sizeChangeListener = getSizeChangeListener();
                if (sizeChangeListener != null) {
                    int x = getLayoutParams().x;
                    int y = getLayoutParams().y;
                    int w = getLayoutParams().width;
                    int h = getLayoutParams().height;
                    sizeChangeListener.invoke(x, y, w, h);
                }

                getWindowManager().updateViewLayout(getRootView(), getLayoutParams());
            }
        });
    }

    /** Companion.clampBounds as Kotlin callers name it. */
    public static Integer[] clampBounds(int x, int y, int width, int height) {
        return Companion.clampBounds(x, y, width, height);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * An over-wide box becomes screen width with a 16:9 height; otherwise an over-tall box
         * becomes screen height with a 16:9 width, with integer division truncating. x and y are
         * then pulled in so the box ends at the screen edge or starts at 0, and the result is
         * ordered x, y, width, height. Example: screen 1080×2340 with x 100, y 50, size 1200×675
         * gives x 0, y 50, 1080×607.
         */
        @NonNull
        public final Integer[] clampBounds(int x, int y, int width, int height) {
            int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
            int screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
            int newWidth = width;
            int newHeight = height;

            if (newWidth > screenWidth) {
                newWidth = screenWidth;
                newHeight = screenWidth * 9 / 16;
            } else if (newHeight > screenHeight) {
                newHeight = screenHeight;
                newWidth = screenHeight * 16 / 9;
            }

            if (x + newWidth > screenWidth) {
                x = screenWidth - newWidth;
            } else if (x < 0) {
                x = 0;
            }

            if (y + newHeight > screenHeight) {
                y = screenHeight - newHeight;
            } else if (y < 0) {
                y = 0;
            }

            return new Integer[]{x, y, newWidth, newHeight};
        }
    }

    /**
     * FrameLayout that forwards onConfigurationChanged to one optional callback after the
     * framework has handled it. FloatView's constructor sets that callback through getRootView().
     */
    public static final class FloatRootView extends FrameLayout {
        public Function1<? super Configuration, Unit> configurationCallback;

        @Nullable
        @SuppressWarnings("unchecked")
        public final Function1<Configuration, Unit> getOnConfigurationChangedCallback() {
            // Unchecked cast from the wildcard field type; the stored callback is returned as it
            // is.
            return (Function1<Configuration, Unit>) this.configurationCallback;
        }

        public final void setOnConfigurationChangedCallback(@Nullable Function1<? super Configuration, Unit> callback) {
            this.configurationCallback = callback;
        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            Function1<? super Configuration, Unit> callback = this.configurationCallback;
            if (callback != null) {
                callback.invoke(newConfig);
            }

        }

        public FloatRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public FloatRootView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
            // Same mask rule as elsewhere: bit 2 nulls attrs and bit 4 sets defStyleAttr to 0.
            this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
        }

        public FloatRootView(@NonNull Context context) {
            // Mask 6 makes attrs null and defStyleAttr 0.
            this(context, null, 0, 6, (DefaultConstructorMarker) null);
        }

        public FloatRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
            // Mask 4 keeps attrs and sets defStyleAttr to 0.
            this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
        }
    }
}
