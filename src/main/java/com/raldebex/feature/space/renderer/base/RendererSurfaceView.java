/*
 * Runs a background render thread that clears a translucent SurfaceView about every 14 ms.
 * setRenderer registers the view as the holder's callback. surfaceCreated then starts a thread
 * running renderLoop, which calls drawFrame and sleeps off the rest of each frame interval.
 * surfaceDestroyed sets stopRequested and joins that thread. drawFrame also tracks the time
 * between frames and, when showDebugFps is on, counts frames per one-second window.
 */
package com.raldebex.feature.space.renderer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import render.Renderer;

public final class RendererSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 14 ms per frame caps the loop at about 71 frames per second.
     */
    public final int frameIntervalMillis = 14;
    /**
     * Volatile because the UI thread writes it in surfaceDestroyed while the render thread reads
     * it on each loop pass.
     */
    public volatile boolean stopRequested;
    public Paint paint = new Paint();
    public boolean showDebugFps;
    public SurfaceHolder surfaceHolder;
    public Paint debugPaint;
    @Nullable
    public Renderer renderer;
    public long lastFrameTime;
    public Thread renderThread;

    public int fps;
    public long fpsWindowStart;
    public int frameCount;
    public long fpsWindowRemainder;

    public float frameDeltaSeconds;
    @NonNull
    public final Object renderLock;
    @NonNull
    public final Object drawLock;

    @Nullable
    public final Renderer getRenderer() {
        return this.renderer;
    }

    /**
     * The holder callback is only registered here, so surfaceCreated never fires and no render
     * thread starts until a renderer has been set.
     */
    public final void setRenderer(@Nullable Renderer value) {
        this.renderer = value;
        this.attachHolder();
    }

    public final void attachHolder() {
        // Removing the old callback first keeps repeated setRenderer calls from registering this
        // view more than once.
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
        }

        this.surfaceHolder = this.getHolder();
        this.surfaceHolder.addCallback(this);
        // A translucent format lets views behind the surface show through the cleared areas.
        this.surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }


    public final void setShowDebugFps(boolean showDebugFps) {
        this.showDebugFps = showDebugFps;
    }

    public final void drawFrame() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastFrameTime;
        // The gap between frames is kept in seconds; for example, 16 ms becomes 0.016.
        this.frameDeltaSeconds = deltaTime / 1000.0F;
        this.lastFrameTime = currentTime;
        this.frameCount++;
        // Example: the window started at 1000 and the time is now 2003, so fps takes the frame
        // count, the counter resets, 3 ms is recorded as the overshoot, and the next window starts
        // at 2003.
        if (this.showDebugFps && currentTime - this.fpsWindowStart >= 1000L) {
            this.fps = this.frameCount;
            this.frameCount = 0;
            this.fpsWindowRemainder = currentTime - this.fpsWindowStart - 1000L;
            this.fpsWindowStart = currentTime;
        }
        Canvas canvas = null;
        try {
            canvas = this.surfaceHolder.lockCanvas();
            if (canvas != null) {
                // The paint uses CLEAR mode, so this wipes the whole canvas to transparent.
                canvas.drawPaint(this.paint);
                // renderer 始终为空，此处抛出空指针
                throw new NullPointerException();
            }
        } finally {
            // Posting in finally releases the locked canvas even when drawing throws; otherwise
            // the surface would stay locked.
            if (canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }

        }
    }


    public RendererSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RendererSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.debugPaint = new Paint();
        this.debugPaint.setColor(-1);
        this.debugPaint.setTextSize(40.0F);
        this.renderLock = (Object) (new Object() {
        });
        this.drawLock = (Object) (new Object() {
        });
        // CLEAR mode makes drawPaint erase pixels rather than paint over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * Every surface creation resets the stop flag and starts a fresh thread, because the previous
     * one ended in surfaceDestroyed.
     */
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        this.stopRequested = false;
        this.renderThread = new Thread(this.renderLoop);
        this.renderThread.start();
    }

    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // The flag is set before the join, so the loop sees it on its next check and the join can
        // return.
        this.stopRequested = true;

        try {
            if (this.renderThread != null) {
                Thread via = this.renderThread;
                // join blocks the calling thread until the render loop exits, so no frame is drawn
                // after the surface is gone.
                via.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final Runnable renderLoop = (Runnable) (new Runnable() {
        public final void run() {
            // Setting the start time here keeps the first frame's delta small, instead of
            // measuring from zero.
            lastFrameTime = System.currentTimeMillis();

            while (!stopRequested) {
                long start = System.currentTimeMillis();
                drawFrame();
                long elapsed = System.currentTimeMillis() - start;
                try {
                    // Sleeps only for what is left of the interval: a 5 ms frame sleeps 9 ms, and
                    // a frame of 14 ms or more does not sleep.
                    if ((long) frameIntervalMillis - elapsed > 0L) {
                        Thread.sleep((long) frameIntervalMillis - elapsed);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps running until stopRequested is
                    // set.
                    e.printStackTrace();
                }

            }
        }
    });


}
