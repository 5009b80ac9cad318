/*
 * Progress bar that extends the skin library's widget. Drawing and visibility calls pass through
 * to the superclass inside try/catch, and any Exception is logged under the class name. Errors are
 * not caught and still propagate. Instances should be built through create or createSafely so that
 * the version-dependent lock is applied.
 */
package com.raldebex.player.common.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.log.PLog;

import com.raldebex.skin.widget.SkinCompatProgressBar;

/**
 * Progress bar that logs and swallows exceptions thrown while drawing or
 * changing visibility. On API 21-24 instances are created under a shared lock.
 */
public class CatchSkinCompatProgressBar extends SkinCompatProgressBar {

    /**
     * One lock shared by all instances. It guards construction only, not drawing.
     */
    public static final Object LOCK = new Object();

    public CatchSkinCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchSkinCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CatchSkinCompatProgressBar create(Context context) {
        // Passes null attributes, so no XML styling is applied.
        return createSafely(context, null);
    }

    public static CatchSkinCompatProgressBar createSafely(Context context, AttributeSet attrs) {
        // On API 26 and on API 20 or lower, construction skips the lock and two threads can build
        // bars at the same time.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 24) {
            synchronized (LOCK) {
                return new CatchSkinCompatProgressBar(context, attrs);
            }
        }
        return new CatchSkinCompatProgressBar(context, attrs);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            PLog.warnThrowable("CatchSkinCompatProgressBar", e.getMessage(), e);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        try {
            super.onVisibilityChanged(changedView, visibility);
        } catch (Exception e) {
            PLog.warnThrowable("CatchSkinCompatProgressBar", e.getMessage(), e);
        }
    }

    @Override
    public void setVisibility(int v) {
        try {
            super.setVisibility(v);
        } catch (Exception e) {
            PLog.warnThrowable("CatchSkinCompatProgressBar", e.getMessage(), e);
        }
    }
}
