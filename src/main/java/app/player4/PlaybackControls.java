package app.player4;

/**
 * 定义播放器的基本操作接口
 */
public interface PlaybackControls {
    /**
     * 准备状态
     */
    void prepare();

    /** 暂停播放 */
    void pause();

    /** 恢复播放 */
    void resume();

    /**
     * 设置音量
     * @param volume 音量值
     */
    void setVolume(float volume);

    /**
     * 设置播放速度
     * @param speed 播放速度
     */
    void setSpeed(float speed);

    /**
     * 设置指定的播放进度
     * @param timeCur 当前进度 (ms)
     * @param timeAll 总长度 (ms)
     */
    void setProgress(int timeCur, int timeAll);

    /**
     * 更新缓冲情况
     * @param percent 百分比
     * @param buffered 缓冲数量(ms)
     * @param duration 播放长度(ms)
     */
    void updateBuffer(int percent, long buffered, long duration);

    /**
     * Switches between full screen and normal size; isFullScreen reports the result.
     */
    void toggleFullScreen();

    boolean isReady();

    /**
     * Sets whether the controls are enabled, whether they are transparent, and whether the change
     * is animated.
     */
    void setControlsState(boolean enable, boolean transparent, boolean animate);

    void hideControls();

    void showControls();

    void mute();

    void stop();

    /**
     * Declared apart from stop, so a stop does not by itself imply a reset.
     */
    void reset();
}
