/*
 * Creates the video surface view, relays its lifecycle callbacks to an attached
 * VideoPlaybackListener, and sizes the view according to an integer display mode. Layout runs in
 * two passes: applyVideoLayout sets FrameLayout parameters from the mode, and onMeasure then picks
 * a measure routine, sending modes 4 to 7 to measureByMode. The measure routines apply their
 * result through setVideoScale, which sizes the surface and its layout params and reapplies the
 * stored scale factor. The value from getVideoHeight is used as the horizontal extent and
 * getVideoWidth as the vertical one, and the pair is swapped when a texture surface needs its
 * rotation fix. onMeasure and applyVideoLayout do nothing until attachListener has run.
 */
package video.surface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldebex.bpl.surface.VideoSurfaceView;
import com.raldebex.bpl.surface.VideoTextureView;

import app.util.DeviceUtils2;
import app.util.Logger2;
import media.player.MediaPlayer2;

public class VideoSurfaceProvider implements SurfaceCallback {
    public String TAG = "QT_SurfaceProvider";

    /**
     * Starts at 1, a value that neither onMeasure nor applyVideoLayout names, so both of them use
     * their default branch.
     */
    public int videoMode = 1; // 视频显示模式
    public VideoSurface surface; // 当前的Surface
    /**
     * Scale factor that setVideoScale reapplies to both axes, so a zoom survives each new measured
     * size.
     */
    public float scale = 1.0f;

    public Context context;

    public VideoPlaybackListener listener;

    /**
     * Set only by attachListener and cleared by release; onMeasure, measureFitXY, measureByMode
     * and applyVideoLayout return early while it is false.
     */
    public boolean attached;

    /**
     * Pixel screen size recorded from the configuration on API 26 and later; applyVideoLayout uses
     * it only in picture-in-picture mode, and only when both values are positive.
     */
    public int screenWidth;
    public int screenHeight;


    public VideoSurfaceProvider(Context context){
        // Stores the application context instead of the context passed in; createSurface builds
        // its views with it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onPrepared() {
        if(listener != null){
            listener.onPrepared();
        }
    }

    public void setMirror(boolean isMirror){
        // Mirroring is applied only to VideoTextureView surfaces, and other surface types ignore
        // the call.
        if(surface != null && surface instanceof VideoTextureView) {
            ((VideoTextureView) surface).setMirrored(isMirror);
        }
    }

    @Override
    public void onStart() {
        if(listener != null){
            listener.onStart();
        }
    }

    public VideoSurface createSurface(int type) {
        // Type 1 builds a VideoTextureView and type 2 reuses the current surface, so a surface
        // must already exist; any other value builds a VideoSurfaceView.
        switch (type){
            case 1:
                surface = new VideoTextureView(context);
                break;
            case 2:
                // 保留当前的surface
                break;
            default:
                surface = new VideoSurfaceView(context);
                break;
        }
        Logger2.info(TAG, "surfaceType = " + type + " SURFACE_TYPE = " + surface.getSurfaceType());
        // Registering this provider as the callback routes the surface's lifecycle and measure
        // events through here to the listener.
        surface.setCallBack(this);
        return surface;
    }
    @Override
    public void onPause() {
        if(listener != null){
            listener.onPause();
        }
    }

    @Override
    public void onSurfaceDetached() {
        Logger2.debug(TAG, "onSurfaceDetachedFromWindow");
        if (listener != null) {
            listener.onSurfaceDetached();
        }
    }

    public int getSurfaceType() {
        // Returns -1 when no surface has been created yet or when release has cleared it.
        return surface != null ? surface.getSurfaceType() : -1;
    }

    public int getVideoMode(){
        return this.videoMode;
    }

    /**
     * 判断views是否为画中画模式. Android O开始支持.
     */
    public final boolean isInPictureInPicture(View views) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (views == null) {
            return false;
        }
        if (views.getParent() == null) {
            return false;
        }
        if (!(views.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup rootView = (ViewGroup) views.getParent();
        if (rootView == null) {
            return false;
        }
        // The parent's context is checked, so a view whose parent was not created with an Activity
        // context reports false.
        Context context = rootView.getContext();
        return (context instanceof Activity) && ((Activity) context).isInPictureInPictureMode();
    }

    public final boolean measureFitXY(int widthMeasureSpec, int heightMeasureSpec) {
        if(!attached || listener == null || surface == null){
            return false;
        }
        Logger2.debug(TAG, "onMeasureFitXY");
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, but Integer.MIN_VALUE for
        // UNSPECIFIED, which the positive-size check below then skips.
        int w = View.getDefaultSize(Integer.MIN_VALUE, widthMeasureSpec);
        int h = View.getDefaultSize(Integer.MIN_VALUE, heightMeasureSpec);
        // For texture surfaces that need the rotation fix, the larger side becomes the width, e.g.
        // 1080x1920 becomes 1920x1080.
        if (isTextureSurface() && (w < h)) {
            int tmp = w;
            w = h;
            h = tmp;
        }
        if(w > 0 && h > 0){
            setVideoScale(w, h);
        }
        // Returns true even when no size was applied.
        return true;
    }

    public final boolean measureFitWidth(int widthMeasureSpec, int heightMeasureSpec) {
        // The caller must ensure that listener is non-null; onMeasure checks this before
        // dispatching here.
        int w = View.getDefaultSize(Integer.MIN_VALUE, widthMeasureSpec);
        int h = View.getDefaultSize(Integer.MIN_VALUE, heightMeasureSpec);
        final int mVideoHeight = listener.getVideoHeight();
        final int mVideoWidth = listener.getVideoWidth();

        if(w > 0 && h > 0 && mVideoHeight > 0 && mVideoWidth > 0){
            // The height follows the width and the video ratio, e.g. w 1080 with getVideoHeight
            // 1920 and getVideoWidth 1080 gives 1080*1080/1920 = 607, which is then capped at the
            // available height.
            int scaledHeight = (int) (mVideoWidth * w * 1.0f / mVideoHeight);
            if(scaledHeight > h){
                scaledHeight = h;
            }
            setVideoScale(w, scaledHeight);
        }
        return true;
    }

    public final boolean measureKeepAspectRatio(int widthMeasureSpec, int heightMeasureSpec) {
        if(listener == null || surface == null){
            return false;
        }
        int mVideoHeight = listener.getVideoHeight();
        int mVideoWidth = listener.getVideoWidth();
        // Swapping the video dimensions first lets one ratio computation serve texture surfaces
        // that need the rotation fix.
        if(isTextureSurface()){
            int tmp = mVideoHeight;
            mVideoHeight = mVideoWidth;
            mVideoWidth = tmp;
        }
        // Without positive video dimensions these defaults stand: the spec size, or the swapped
        // video dimension when the spec is UNSPECIFIED.
        int width = View.getDefaultSize(mVideoHeight, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoWidth, heightMeasureSpec);
        Logger2.debug(TAG, "measureKeepAspectRatio" + " width = " + width + " height = " + height + " mVideoWidth=" + mVideoHeight + " mVideoHeight=" + mVideoWidth);
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // Spec sizes are swapped for texture surfaces in the same way as the video dimensions,
            // keeping the larger side as the width.
            if (isTextureSurface() && widthSpecSize < heightSpecSize) {
                int tmp = widthSpecSize;
                widthSpecSize = heightSpecSize;
                heightSpecSize = tmp;
            }
            // With both sides fixed, one side is shrunk so the ratio holds, e.g. 1080x1920 with
            // video 1920x1080 compares 1920*1920 > 1080*1080 and gives height 1080*1080/1920 =
            // 607.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;

                // for compatibility, we adjust size based on aspect ratio
                if (mVideoHeight * height < width * mVideoWidth) {
                    width = height * mVideoHeight / mVideoWidth;
                } else if (mVideoHeight * height > width * mVideoWidth) {
                    height = width * mVideoWidth / mVideoHeight;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Integer division truncates, so the derived side can come out up to one pixel
                // short.
                height = width * mVideoWidth / mVideoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * mVideoHeight / mVideoWidth;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = mVideoHeight;
                height = mVideoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * mVideoHeight / mVideoWidth;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * mVideoWidth / mVideoHeight;
                }
            }
        }
        Logger2.debug(TAG, "measureKeepAspectRatio" + " width = " + width + " height = " + height);
        // The size is applied even when the video dimensions were not positive, using the defaults
        // from getDefaultSize.
        setVideoScale(width, height);
        return true;
    }

    public final boolean measureKeepOrigin(int widthMeasureSpec, int heightMeasureSpec) {
        Logger2.debug(TAG, "measureKeepOrigin");
        // 获取最原始的分辨率
        int mVideoHeight = listener.getVideoHeight();
        int mVideoWidth = listener.getVideoWidth();

        // Starts from the screen size, then prefers the parent ViewGroup's laid-out size; a video
        // larger than that area in either direction falls back to keeping the aspect ratio. After
        // release, context is null and the native size is applied directly.
        if(context != null){
            int screenWidth = DeviceUtils2.getScreenWidth(context);
            int screenHeight = DeviceUtils2.getScreenHeight(context);
            if(surface != null && surface.getSurfaceView() != null && surface.getSurfaceView().getParent() instanceof ViewGroup){
                ViewGroup parent = (ViewGroup) surface.getSurfaceView().getParent();
                // getWidth is 0 before the parent's first layout, which makes any positive video
                // size count as too large.
                screenWidth = parent.getWidth();
                screenHeight = parent.getHeight();
            }
            // 防止超出屏幕
            if(mVideoHeight > screenWidth || mVideoWidth > screenHeight){
                measureKeepAspectRatio(widthMeasureSpec, heightMeasureSpec);
                return true;
            }
        }

        // The size check above uses the unswapped values; only the size that is applied gets
        // swapped for texture surfaces.
        if(isTextureSurface()){
            int tmp = mVideoHeight;
            mVideoHeight = mVideoWidth;
            mVideoWidth = tmp;
        }
        setVideoScale(mVideoHeight, mVideoWidth);
        return true;
    }

    public final boolean measureByMode(int widthMeasureSpec, int heightMeasureSpec) {
        if(!attached || listener == null || surface == null){
            return false;
        }
        int mVideoHeight = listener.getVideoHeight();
        int mVideoWidth = listener.getVideoWidth();
        // Returns false before any ratio is computed when the video size is unknown, leaving the
        // surface unmeasured.
        if(mVideoHeight <= 0 || mVideoWidth <= 0){
            return false;
        }
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int lastWidth = 0, lastHeight = 0;
        // spec_ratio is the available width over height; isWider is true when the target ratio is
        // wider than that area.
        float spec_ratio = (float) widthSpecSize / (float) heightSpecSize;
        float sv_ratio = 0.0f;
        boolean isWider = false;
        switch(videoMode){
            case 4: // 16:9
                sv_ratio = 16.0f / 9;
                break;
            case 5: // 4:3
                sv_ratio = 4.0f / 3;
                break;
            case 6: // 2:1
                sv_ratio = 2.0f / 1;
                break;
            default:
                // Without a fixed ratio, the video's own horizontal-over-vertical ratio is used.
                sv_ratio = 1.0f * mVideoHeight / mVideoWidth;
                break;
        }
        isWider = sv_ratio > spec_ratio;
        switch(videoMode){
            case 5:
            case 4:
            case 6:
                // Fits inside the area, e.g. mode 4 in 1080x1920 has a ratio of 1.78, which
                // exceeds 0.56, so the width is 1080 and the height is 1080/1.78 = 607.
                if(isWider){
                    lastHeight = (int) (widthSpecSize / sv_ratio);
                    lastWidth = widthSpecSize;
                } else {
                    lastHeight = heightSpecSize;
                    lastWidth = (int) (heightSpecSize * sv_ratio);
                }
                break;
            case 7: // 填满父布局
                // Mode 7 covers the area, so one side overflows: a 16:9 video in the same
                // 1080x1920 area gets height 1920 and width 1920*16/9 = 3413.
                if (isWider) {
                    lastHeight = heightSpecSize;
                    lastWidth = (int) (heightSpecSize * sv_ratio);
                } else {
                    lastWidth = widthSpecSize;
                    lastHeight = (int) (widthSpecSize / sv_ratio);
                }
                // 超出屏幕时限制为屏幕大小
                if(isTextureSurface()){
                    // The size is clamped only when both sides reach the screen size, and the
                    // clamping does not keep the ratio.
                    if(context != null && lastWidth >= DeviceUtils2.getScreenWidth(context) && lastHeight >= DeviceUtils2.getScreenHeight(context)){
                        lastWidth = DeviceUtils2.getScreenWidth(context);
                        lastHeight = DeviceUtils2.getScreenHeight(context);
                    }
                }
                break;
            default:
                // Reached only when measureByMode is called directly with a mode outside 4 to 7;
                // it fits the video inside the area without ever exceeding the native video size.
                if(isWider){
                    lastWidth = Math.min(mVideoHeight, widthSpecSize);
                    lastHeight = (int) (lastWidth / sv_ratio);
                } else {
                    lastHeight = Math.min(mVideoWidth, heightSpecSize);
                    lastWidth = (int) (lastHeight * sv_ratio);
                }
                break;
        }

        // After every mode, texture surfaces that need the rotation fix get the larger side as the
        // width.
        if(isTextureSurface() && lastWidth < lastHeight){
            int tmp = lastHeight;
            lastHeight = lastWidth;
            lastWidth = tmp;
        }
        Logger2.debug(TAG, "width=" + lastWidth + "--height=" + lastHeight + "--videoMode=" + videoMode);
        setVideoScale(lastWidth, lastHeight);
        return true;
    }

    /**
     * True only for a VideoTextureView whose needsRotationFix returns true; every dimension swap
     * in this class depends on it.
     */
    public final boolean isTextureSurface() {
        if(surface == null){
            return false;
        }
        View v = surface.getSurfaceView();
        if(v instanceof VideoTextureView){
            return ((VideoTextureView) v).needsRotationFix();
        } else {
            return false;
        }
    }

    /**
     * Forwards the values to the surface without a relayout, and is ignored when there is no
     * surface.
     */
    public void setSurfaceParams(int w, int h, int mode) {
        if(surface != null) {
            surface.setVideoSize(w, h, mode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.debug(TAG, "onConfigurationChanged");
        // Converts the new configuration's dp screen size to pixels for later picture-in-picture
        // layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null
        ){
            screenWidth = DeviceUtils2.dpToPx(context, newConfig.screenWidthDp);
            screenHeight = DeviceUtils2.dpToPx(context, newConfig.screenHeightDp);
        }

        // When the listener returns false, this provider reapplies the current mode itself; with
        // no listener, nothing is relaid out.
        if(listener != null && !listener.onConfigurationChanged(newConfig)){
            updateVideoLayout();
        }
    }

    @Override
    public boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!attached || listener == null || surface == null) {
            return false;
        }
        Logger2.debug(TAG, "onMeasure widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec = " + heightMeasureSpec + " mVideoMode=" + videoMode);

        // Dispatch: 2 fits the width, 3 fills, 0 uses the native size, 4 to 7 use the ratio modes,
        // and anything else keeps the aspect ratio.
        if (2 == videoMode) {
            return measureFitWidth(widthMeasureSpec, heightMeasureSpec);
        } else if (3 == videoMode) {
            return measureFitXY(widthMeasureSpec, heightMeasureSpec);
        } else if (videoMode == 0) {
            return measureKeepOrigin(widthMeasureSpec, heightMeasureSpec);
        } else if (4 == videoMode || 5 == videoMode || 6 == videoMode || 7 == videoMode) {
            return measureByMode(widthMeasureSpec, heightMeasureSpec);
        } else {
            return measureKeepAspectRatio(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The listener stays set, but once surface and attached are cleared, each layout and measure
     * entry point returns early.
     */
    public void release(){
        this.context = null;
        this.surface = null;
        this.attached = false;
    }

    /**
     * The only place where attached becomes true, so layout and measuring stay inert until a
     * listener is attached.
     */
    public void attachListener(VideoPlaybackListener listener){
        this.listener = listener;
        this.attached = true;
    }

    public void setLayoutSize(int w, int h) {
        View v = surface == null ? null : surface.getSurfaceView();
        if(v != null){
            // The cast requires the surface view's layout params to be FrameLayout.LayoutParams;
            // any other type throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            params.width = w;
            params.height = h;
            v.setLayoutParams(params);
        }
    }

    public void bindPlayer(MediaPlayer2 player){
        if(player != null && surface != null) {
            // Type 0 surfaces hand their SurfaceHolder to the player and type 1 surfaces their
            // TextureView; -1 and any other type bind nothing.
            switch (getSurfaceType()) {
                case 0:
                    player.setDisplay(surface.getSurfaceHolder());
                    break;
                case 1:
                    TextureView textureView = (TextureView)surface.getSurfaceView();
                    player.setTextureView(textureView);
                    break;
            }
        }
    }

    public void setTranslation(float translationX, float translationY){
        View v = surface == null ? null : surface.getSurfaceView();
        if(v != null){
            v.setTranslationX(translationX);
            v.setTranslationY(translationY);
        }
    }

    public void applyVideoLayout(int videoMode) {
        Logger2.debug(TAG, "setVideoLayout mode=" + videoMode);

        if(!attached || listener == null || surface == null) {
            return;
        }

        // With an unchanged mode, the stored scale is reapplied first, so updateVideoLayout, which
        // passes the current mode, restores the zoom.
        if(videoMode == this.videoMode) {
            setScale(scale);
        }

        this.videoMode = videoMode;
        View surfaceView = surface.getSurfaceView();

        if(surfaceView == null) {
            return;
        }

        int videoHeight = listener.getVideoHeight();
        int videoWidth = listener.getVideoWidth();

        // When the view has a parent, the parent's measured size replaces the screen size; this
        // cast requires the parent to be a View.
        View parentView = (View) surfaceView.getParent();
        int screenWidth = DeviceUtils2.getScreenWidth(context);
        int screenHeight = DeviceUtils2.getScreenHeight(context);
        if(parentView != null){
            screenWidth = parentView.getMeasuredWidth();
            screenHeight = parentView.getMeasuredHeight();
        }
        // In picture-in-picture mode, the sizes recorded by onConfigurationChanged override the
        // parent's measurements.
        if(this.screenWidth > 0 && this.screenHeight > 0){
            if(isInPictureInPicture(surfaceView)){
                screenWidth = this.screenWidth;
                screenHeight = this.screenHeight;
            }
        }

        // When both video dimensions are zero, they take the area's crossed sides, which matches
        // the horizontal-height convention, so the default mode then fills the area exactly.
        if(videoWidth == 0){
            videoWidth = screenHeight;
        }
        if(videoHeight == 0){
            videoHeight = screenWidth;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

        switch (videoMode){
            case 0: // 原始分辨率显示,这里“分辨率”指图片本身的大小
                // The native size is clamped to the area side by side, e.g. a 1280x720 video in a
                // 1080x1920 area gives 1080x720, which does not keep the ratio.
                screenWidth = videoHeight <  screenWidth ? videoHeight : screenWidth;
                screenHeight = videoWidth < screenHeight? videoWidth : screenHeight;
                lp.width = screenWidth;
                lp.height = screenHeight;
                break;
            case 2:
                // The width fills the area and the height follows the ratio; if that height would
                // exceed the area, the full area is used instead.
                int finalHeight = (int) (videoWidth * screenWidth * 1.0f / videoHeight);
                if(finalHeight > screenHeight){
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                } else {
                    lp.width = screenWidth;
                    lp.height = finalHeight;
                }
                break;
            case 3: // 填满全屏
                lp.width = screenWidth;
                lp.height = screenHeight;
                break;
            case 4: // 16:9
            case 5: // 4:3
            case 6: // 2:1
            case 7:
                // 等比
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default: // 先填满全屏, 然后等比展示
                // Fits inside the area, e.g. a 1080x1920 area with a 1920x1080 video: 1920/1080 =
                // 1.78 exceeds 1080/1920 = 0.56, so the width is 1080 and the height is
                // 1080/1920*1080 = 607.
                if(videoHeight * 1.0 / screenWidth <= (videoWidth * 1.0 / screenHeight)){
                    lp.width = (int) (screenHeight / (videoWidth * 1.0) * videoHeight);
                    lp.height = screenHeight;
                }else{
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / (videoHeight * 1.0) * videoWidth);
                }
        }
        // Centering applies to every mode, so letterboxed or overflowing video stays centered in
        // the parent.
        lp.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Stores the mode only; call updateVideoLayout to apply it.
     */
    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public final void setVideoScale(int width, int height){
        Logger2.debug(TAG, "setVideoScale width = " + width + " height = " + height);
        if(surface == null){
            return;
        }
        View v = surface.getSurfaceView();
        if(v == null){
            return;
        }
        // The surface receives the size first, then the layout params do; the params must be
        // FrameLayout.LayoutParams.
        surface.setSurfaceSize(width, height);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        v.setLayoutParams(lp);

        // Reapplying the stored scale keeps a zoom across each new measured size.
        setScale(scale);
    }

    /**
     * View scaling does not change the layout size, so a scale above 1 draws the video beyond its
     * laid-out bounds around the view's pivot.
     */
    public void setScale(float scale) {
        this.scale = scale;
        View v = this.surface == null ? null : surface.getSurfaceView();
        if(v != null){
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }

    @Override
    public int getLayoutMode() {
        // Returns the listener's buffered duration as the value, or -1 when no listener is
        // attached.
        if(listener != null){
            return listener.getBufferedDuration();
        } else {
            return -1;
        }
    }

    public void updateVideoLayout() {
        Logger2.debug(TAG, "updateVideoLayout" + " mVideoMode=" + videoMode);
        // Passing the current mode makes applyVideoLayout reapply the stored scale as well.
        applyVideoLayout(videoMode);
    }

}
