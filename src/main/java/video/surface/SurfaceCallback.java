/*
 * Callbacks a video surface raises on preparation, start, pause, window detachment, configuration
 * change and measuring; VideoSurfaceProvider implements all of them.
 */
package video.surface;

import android.content.res.Configuration;

/**
 * 保存一些生命周期函数，每个surface持有这些回调的缓存
 */
public interface SurfaceCallback {
    void onPrepared();
    void onStart();
    void onPause();
    void onSurfaceDetached();
    void onConfigurationChanged(Configuration newConfig);
    boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    int getLayoutMode();
}
