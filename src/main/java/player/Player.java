package player;

import android.graphics.Bitmap;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import app.media.track.TrackGroup2;

import subtitle.SubtitleCue2;
import subtitle.SubtitleInfo;

/**
 * View-side player contract. Every PlayerCommands helper takes one of these as its first argument.
 */
public interface Player {

    void setTitleText(String title);

    void setDescription(String desc);

    void setCookie(String cookie);

    void setReferer(String referer);

    void setSubtitleEnabled(boolean enabled);

    void setAutoPlayEnabled(boolean enabled);

    void finishPlayback();

    boolean isPaused();

    boolean isFinished();

    boolean isReadyToPlay();

    void setHint(String hint);

    void pauseVideo();

    void hideControls();

    void resetSeek();

    void hideLoading();

    void setSubtitleInfo(SubtitleInfo info);

    void showControls();

    void retry();

    void clearFrame();

    void setDebugTag(String tag);

    void reloadPlayer();

    void showLoading();

    void setVolumeLevel(int level);

    void setBufferSize(int min, int max);

    boolean isSeeking();

    void onPlayerPause();

    boolean isOpened();

    void setPositionMs(long positionMs);

    void setDurationMs(long totalMs);

    void setProgressLabel(String label, long currentMs);

    void setLastUpdate(long timestamp);

    /**
     * Same int-then-long shape as PlayerEventListener.onTimestamp.
     */
    void setTimestamp(int idx, long timestamp);

    /**
     * Same (boolean, TrackGroup2, boolean) shape as PlayerEventListener.onPlaybackInfo, though the
     * parameter names differ.
     */
    void setPlaybackInfo(boolean paused, TrackGroup2 gtGroup, boolean secondary);

    /**
     * Has the same parameter list as PlayerEventListener.onCodeHandled, which also returns a
     * boolean.
     */
    boolean handleCode(int keyCode, int repeat, String event, int action);

    void setHeader(String header);

    void setAspectRatio(int ratio);

    /**
     * The same five stats, in the same order, as PlayerCommands.reportStats.
     */
    void setFullStats(long bufferTime, long selectTime, long totalTime, long firstPlayTime, int progress);

    void setRotation(int progress);

    void onCurrentCore(int surfaceId);

    void onSubtitleCues(List<SubtitleCue2> cues);

    void setVideoSize(int width, int height);

    void setErrorMessage(String message);

    void setBufferRange(long startMs, long endMs);

    void stopBuffering();

    void setTrackList(List<TrackMetadata> list);

    boolean isBuffering();

    void setErrorDetail(int action, String message);

    void setPlaybackSpeed(int speedPercent);

    boolean isEnded();

    void onBitrate(long bitrate);

    void setWarning(int action, String message);

    int getCurrentPosition();

    void onBufferingUpdate(int percent);

    void startBuffering();

    boolean isMuted();

    /**
     * Same (boolean, int) pair as PlayerCommands.setRepeatMode.
     */
    void setLoopState(boolean loopEnabled, int count);

    void toggleMute();

    void onMediaInfoBufferingEnd();

    void onMediaInfoBufferingStart();

    void onError(Exception e);

    /**
     * Same (int, int) form as onSeekTo in PlayerObserver and PlayerEventListener.
     */
    void onSeekTo(int position, int sec);

    void setPoster(Bitmap bitmap);

    void setWindowSize(int width, int height);

    void setEncryptIndex(EncryptIndex index);

    void setLiveState(boolean live, String label);
}
