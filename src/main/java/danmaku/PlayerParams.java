package danmaku;

/**
 * What the playback core reports to its manager besides the player events: the danmaku
 * controller's go-ahead and the stream statistics (PlayerManager implements it).
 */
public interface PlayerParams {

    /** The danmaku controller is ready; playback may continue. */
    void onDanmakuContinue();

    void onFfmpegCompletion();

    void onStreamOpened();

    void onSourceOpened();

    void onIndex(long ptsMs);

    void onDecoderName(String name);

    void setDecodeTime(long timeMs);
}
