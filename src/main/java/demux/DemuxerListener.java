package demux;

import com.google.android.exoplayer2.Format;

/**
 * What the decoding pipeline reports to the player that owns it (ExoMediaPlayer): codec and
 * format events, load progress and the log lines of the decoding code.
 */
public interface DemuxerListener {

    int getSourceState();

    int getTrackCount();

    Object getMediaData(int first, int second, boolean flag) throws Exception;

    int getVideoRenderType();

    boolean isEncryptedSource();

    boolean isEnabled();

    boolean supportsLoadProgress();

    boolean changeAudioTrack();

    void onPrepared();

    void onBufferingUpdate(int percentage);

    void updateLoadProgress(float progress);

    void onAudioRenderFirstFrame();

    void onVideoInputFormatChanged(Format format);

    void onVideoOutputFormatChanged();

    void onAudioOutputFormatChanged();

    void onFirstFrameCost(int speed, long cost);

    void onCodecNoOutput(int noOutputCounter);

    void onHardCodecUnsupported(int defaultSize, String mimeType);

    void onMimeTypeUnsupported(String mimeType);

    void onHardCodecInitError(String mimeType);

    void onSourceFile(String filePath);

    void onException(Exception exception);

    void onCodecAdvanceInitStatus(boolean support);

    void onDecodeInit(long eventTime, long decodedFramesNum, long droppedFramesNum, long mergeChildCount, int droppedFrames);

    void onHardwareEnabled();

    void onPlaybackStalled();

    void setDurationRange(long duration, long duration2);

    void logInfo(String tag, String msg);

    void logError(String tag, String msg);

    void logDebug(String tag, String msg);

    void logWarn(String key, String event);

    void logException(String tag, Throwable tr);
}
