package app.player4;

import android.view.View;

import app.media.controller.ControllerCallbackListener;

/**
 * Combines the controller callbacks with the playback controls, so one view serves as both.
 */
public interface VideoPlayerView extends ControllerCallbackListener, PlaybackControls {
    // 获取视频是否在播放
    boolean isPlaying();

    /**
     * 是否全屏状态
     * @return 是否全屏
     */
    boolean isFullScreen();

    /**
     * Part of the lifecycle together with PlaybackControls.stop and reset.
     */
    void release();

    /**
     * 更新视频尺寸
     * @param width 视频宽度
     * @param height 视频高度
     */
    void updateSize(int width, int height);

    /**
     * 显示视频标题
     * @param title 视频标题
     */
    void setTitle(String title);

    /**
     * 绑定视图
     * @param view 需要绑定的视图
     */
    void attachView(View view);

    boolean isAutoPlay();

    /** An error of the controls themselves (e.g. their layout failed), reported like a player error. */
    void reportError(int what, int extra);

    boolean isInPipMode();

    /** The player moved to full screen (ScreenSwitchProxy); the controls show there. */
    default void showFullScreen() {
        showControls();
    }

    default void showNormalScreen() {
        showControls();
    }

    /** The float window brings its own controls; these hide. */
    default void showFloatScreen() {
        hideControls();
    }

    /**
     * Also declared on PlayerListener, so one class can implement both.
     */
    boolean isPreparedPause();
}
