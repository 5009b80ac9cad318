package app.audio3;

/**
 * 进度回调监听器
 */
public interface ProgressListener {

    /**
     * 进度回调
     *
     * @param progress 执行进度
     * @param expectedDuration 预期时长
     */
    void onProgress(float progress, long expectedDuration);

}
