/*
 * Displays a GIF that Glide has loaded into an ImageView and records whether the load worked, both
 * in the debug log and as an "act" value on the "recorder_action" service. The view given to the
 * constructor must be an ImageView, because it is cast straight away.
 */
package com.raldebex.pl.ui.controller.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import analytics.ServiceLocator;

import app.log.PLog;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.target.ImageViewTarget;

public final class GifLoadTarget extends ImageViewTarget<GifDrawable> {
    public GifLoadTarget(View view) {
        super((ImageView) view);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        PLog.debug("VideoRecorderView", "load_gif_fail");
        // Failure writes "load_gif_fail" and success writes "load_gif_succ", so the two outcomes
        // stay apart in the record.
        ServiceLocator.getService("recorder_action").putString("act", "load_gif_fail").apply();
    }

    // Shows the loaded GIF and plays it endlessly from the first frame.
    @Override
    public void setResource(GifDrawable drawable) {
        // A null resource is ignored, so nothing is shown, logged or recorded.
        if (drawable != null) {
            PLog.debug("VideoRecorderView", "load_gif_success");
            ServiceLocator.getService("recorder_action").putString("act", "load_gif_succ").apply();
            getView().setImageDrawable(drawable);
            drawable.setLoopCount(-1);
            drawable.startFromFirstFrame();
        }
    }
}
