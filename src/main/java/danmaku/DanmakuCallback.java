package danmaku;

/**
 * The player side of DanmakuModel: it reports the playback position and state, and receives
 * each fetched window.
 */
public interface DanmakuCallback {
    long getPosition();

    int getPlayState();

    void onDanmakuData(DanmakuData data);
}
