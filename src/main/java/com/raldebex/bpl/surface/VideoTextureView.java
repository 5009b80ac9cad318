/*
 * Adapts a TextureView to the VideoSurface interface, turning its SurfaceTexture into a Surface
 * for the player and reporting lifecycle events to a SurfaceCallback. setCallBack stores the
 * callback and sets hasCallback, and destroy() then registers this view as the texture listener.
 * When the texture becomes available, a Surface is created and the callback gets onStart and then
 * onPrepared; size changes repeat onPrepared, and destruction releases both and calls onPause.
 * release() frees the Surface and clears hasCallback but keeps the callback, so measuring and
 * detach still reach it while configuration changes and needsRotationFix stop.
 */
package com.raldebex.bpl.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import video.surface.VideoSurface;
import video.surface.SurfaceCallback;

import app.util.Logger2;

@TargetApi(14)
public class VideoTextureView extends TextureView implements VideoSurface,TextureView.SurfaceTextureListener {

    public String tag = "QT_VideoTextureView";
    public Surface surface;
    public SurfaceCallback callback;
    /**
     * Set by setCallBack and cleared by release(). It gates configuration forwarding and
     * needsRotationFix separately from whether callback is null.
     */
    public boolean hasCallback;

    public  int surfaceWidth;
    public  int surfaceHeight;
    public int rotation;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public VideoTextureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
    }

    @Override
    public void create() {

    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight,int rotation) {
        this.rotation = rotation;
        // Requires a callback to be set, since its layout mode is read without a check. Below API
        // 21, with layout mode 1004 and rotation 90 or 270, the view itself is turned, for example
        // setRotation(90), and laid out again. In every case the angle is stored for
        // needsRotationFix.
        if(callback.getLayoutMode()==1004 &&
                Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP &&
                (rotation == 90 || rotation == 270)){
            setRotation(rotation);
            requestLayout();
            Logger2.error(tag,"rotate=="+rotation);
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        setMeasuredDimension(width,height);
    }

    @Override
    public void destroy() {
        if (callback == null)return;

        Logger2.info(tag, "initSurfaceView");
        setSurfaceTextureListener(this);
    }

    public void setMirrored(boolean mirrored) {
        // Rotating 180 degrees about the Y axis flips the picture left to right.
        setRotationY(mirrored ? 180 : 0);
    }

    public boolean needsRotationFix(){
        // Same condition that setVideoSize uses to rotate the view, evaluated on the stored
        // rotation.
        return hasCallback&&callback!=null&&callback.getLayoutMode()==1004 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                (rotation == 90 || rotation == 270);
    }


    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public int getSurfaceType() {
        return 1;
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

        if(hasCallback&&callback!=null)callback.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.info(tag, "onDetachedFromWindow");
        // Notified whenever a callback is set, even after release() has cleared hasCallback.
        if (callback != null)
            callback.onSurfaceDetached();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(null != callback && callback.onMeasure(widthMeasureSpec,heightMeasureSpec)){
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger2.info(tag, "onSurfaceTextureAvailable");
        if (callback == null)return;

        surface = new Surface(surfaceTexture);

        surfaceWidth = width;
        surfaceHeight = height;
        // If onStart throws, onPrepared is skipped and the exception is only logged.
        try {
            callback.onStart();
            callback.onPrepared();
        }catch (Exception e){
            Logger2.error(tag,"available error="+e.toString());
        }
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger2.info(tag, "onSurfaceTextureDestroyed");

        if(surfaceTexture!=null)surfaceTexture.release();

        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (callback != null) {
            callback.onPause();
        }
        // Returning true tells TextureView that no more rendering into this texture will happen.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (callback == null)return;
        Logger2.info(tag, "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
        surfaceWidth = width;
        surfaceHeight = height;
        callback.onPrepared();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void release() {
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                surface = null;
            }
        }
        hasCallback = false;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable){
        // From API 24 on, TextureView does not accept background drawables, so the call is
        // dropped. Below that, null drawables are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (null != drawable) {
                super.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void setCallBack(SurfaceCallback callback) {
        this.callback = callback;
        hasCallback = true;
    }

    @Override
    public void setFixedSize(int width, int height) {
        Logger2.debug(tag,"setFixedSize");
        // Width and height are ignored. Only a new layout pass is requested, which leaves the size
        // to onMeasure and the callback.
        requestLayout();
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }
}
