/*
 * Abstraction over a view that renders video. It exposes the view and its SurfaceHolder, accepts
 * video and surface sizes, and reports its size and type. VideoSurfaceProvider.bindPlayer treats
 * type 0 as SurfaceHolder-based and type 1 as TextureView-based.
 */
package video.surface;

import android.view.SurfaceHolder;
import android.view.View;

public interface VideoSurface {
    void setVideoSize(int videoWidth, int videoHeight, int videoMode);
    // 设置surface大小
    void setSurfaceSize(int w, int h);
    // 返回当前的surface
    SurfaceHolder getSurfaceHolder();
    View getSurfaceView();
    // 设置这个页面接收surface的生命周期回调
    void setCallBack(SurfaceCallback callBack);
    void release();
    void create();
    void destroy();

    int getSurfaceType();

    void setFixedSize(int videoWidth, int videoHeight);

    int getSurfaceWidth();

    int getSurfaceHeight();
}
