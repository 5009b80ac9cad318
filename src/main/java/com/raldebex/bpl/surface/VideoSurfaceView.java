/*
 * Adapts a SurfaceView to the VideoSurface interface so a player can render into it and follow its
 * lifecycle through a SurfaceCallback. The caller sets the callback with setCallBack and then
 * calls destroy(), which registers the holder listener and picks the holder format and type from
 * the callback's layout mode. Holder events then store the holder and size and forward to the
 * callback as onStart, onPrepared and onPause. release() drops the callback, after which holder
 * events, measuring and configuration changes are no longer forwarded.
 */
package com.raldebex.bpl.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import video.surface.SurfaceHelper;
import video.surface.SurfaceCallback;
import video.surface.VideoSurface;

import app.util.Logger2;

public class VideoSurfaceView extends SurfaceView implements VideoSurface {
    public SurfaceCallback callback;
    public SurfaceHolder surfaceHolder;
    public String tag = "QT_VideoSurfaceView";
    public int surfaceHeight;
    public int surfaceWidth;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public VideoSurfaceView(Context context,AttributeSet attributeSet,int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
    }

    /**
     * Listens to the holder. Each event returns at once while no callback is set, so the stored
     * holder and size keep their previous values.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {



        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (callback == null)return;

            Logger2.info(tag, "surfaceChanged w = " + width + " h = " + height);
            // Keeps the screen on while the surface exists. onPrepared comes after width and
            // height are stored, so the callback can read them through getSurfaceWidth and
            // getSurfaceHeight.
            holder.setKeepScreenOn(true);
            surfaceWidth = width;
            surfaceHeight = height;
            callback.onPrepared();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (callback == null)return;

            Logger2.info(tag, "surfaceCreated");
            surfaceHolder = holder;
            holder.addCallback(surfaceCallback);

            callback.onStart();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (callback == null)return;

            Logger2.info(tag, "surfaceDestroyed");
            surfaceHolder = null;
            callback.onPause();
        }
    };

    @Override
    public void create() {
        SurfaceHolder holder = this.getHolder();
        // Fixes the buffer one pixel smaller than the last reported size, so 1920x1080 becomes
        // 1919x1079. Before any surfaceChanged both sizes are 0 and the fixed size is 0x0.
        int width = surfaceWidth > 0 ? surfaceWidth - 1 : 0;
        int height = surfaceHeight > 0 ? surfaceHeight - 1 : 0;
        holder.setFixedSize(width, height);

    }
    @Override
    public void setVideoSize(int videoWidth, int videoHeight, int rotation) {
        SurfaceHelper.configureSurface(this, videoWidth, videoHeight, rotation);
    }

    @Override
    public void setSurfaceSize(int width,int height) {
        // setMeasuredDimension only takes effect during a measure pass, as when the callback
        // handles onMeasure.
        setMeasuredDimension(width,height);
    }

    @Override
    public void destroy() {
        if (callback == null)return;

        Logger2.info(tag, "initSurfaceView");

        getHolder().addCallback(surfaceCallback);
        // Layout modes 1003, 1004 and 1008 get an RGBA_8888 surface of the normal type. Every
        // other mode uses the push-buffer type with the default format.
        if (callback.getLayoutMode() == 1003 || callback.getLayoutMode() == 1004 || callback.getLayoutMode() == 1008) {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public int getSurfaceType() {
        // Returns 0 for this SurfaceView; the texture-based view returns 1.
        return 0;
    }

    @Override
    public View getSurfaceView() {
        return this;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        Logger2.info(tag, "onConfigurationChanged");

        if (callback != null)callback.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A callback that returns true has measured the view itself and must have set the measured
        // size, for example through setSurfaceSize. Otherwise the default measurement runs.
        if(null != callback && callback.onMeasure(widthMeasureSpec,heightMeasureSpec)){
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public void setCallBack(SurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setFixedSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }


}
