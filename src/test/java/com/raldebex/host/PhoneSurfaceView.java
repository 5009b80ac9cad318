package com.raldebex.host;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's SurfaceView as a phone has it: once the view is in a window it gets a surface, and
 * its holder's callbacks hear surfaceCreated and surfaceChanged (and surfaceDestroyed when it
 * leaves the window). Robolectric's holder has no surface and calls no callback, so a player
 * would never get a picture out. Tests whose job needs the video's picture (its size and frames)
 * take it with {@code @Config(shadows = PhoneSurfaceView.class)}, as the start (AppStart) does.
 */
@Implements(SurfaceView.class)
public class PhoneSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // As on a phone, the surface comes once the window has laid the view out.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!view.isAttachedToWindow()) return;
            // An image reader's surface is valid in both of Robolectric's graphics modes (a surface
            // texture's has no native surface in the native mode, which the start draws with).
            holder.reader = ImageReader.newInstance(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), PixelFormat.RGBA_8888, 2);
            holder.surface = holder.reader.getSurface();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (holder.surface == null) return;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceDestroyed(holder);
        holder.reader.close();
        holder.surface = null;
    }

    private final class Holder extends FakeSurfaceHolder {
        ImageReader reader;
        Surface surface;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
