/*
 * Callback contract for receiving player events and answering state queries. Most methods match a
 * Player setter or event, such as onStatsUpdated for setFullStats or onLoopChanged for
 * setLoopState. The boolean and int methods let the caller ask the listener about the current
 * state. Only onExoAudioSessionId has a default body, so an implementer must provide every other
 * method.
 */
package player;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import app.media.track.TrackGroup2;

import subtitle.SubtitleCue2;

public interface PlayerEventListener {
    void onErrorText(String message);

    void onPauseRequested();

    void onVideoSizeChanged(int width, int height);

    /**
     * Takes the same four arguments as Player.handleCode and returns a boolean in the same way.
     */
    boolean onCodeHandled(int keyCode, int repeat, String event, int action);

    void onWindowChanged(int width, int height);

    void onBitrate(long bitrate);

    void onSubtitleEnabledChanged(boolean enabled);

    void onRotationChanged(int rotation);

    boolean isSeekingNow();

    boolean isEndedNow();

    void onPlaybackInfo(boolean isHd, TrackGroup2 trackGroup, boolean visible);

    void onLoopChanged(boolean loop, int count);

    boolean canPlayNow();

    void onWarning(int action, String message);

    void onErrorRaised(Exception e);

    void onBufferingStopped();

    /**
     * Named like PlayerObserver.onSeekTo; Player.onSeekTo takes the same two ints under the names
     * position and sec.
     */
    void onSeekTo(int currCodecId, int sec);

    void onNamedProgress(String title, long durationMs);

    void onMediaInfoBufferingStart();

    void onMuteToggled();

    void onBufferRangeUpdated(long startMs, long endMs);

    void onHintChanged(String hint);

    void onFirstFrameRendered();

    void onCoverLoaded(String url);

    void onCancel();

    void onReloaded();

    void onErrorDetail(int action, String message);

    /**
     * Also declared by PlayerObserver; neither interface defines what the int values mean.
     */
    int getCurrState();

    void onAspectChanged(int ratio);

    void onDebugTag(String path);

    void onSeekReset();

    void onCompleted();

    /**
     * Receives an Android Configuration and returns a boolean; Player has no matching method.
     */
    boolean handleConfigurationChange(Configuration config);

    void onPosterLoaded(Bitmap poster);

    void onTrackListUpdated(List<TrackMetadata> tracks);

    boolean isReadyNow();

    void onBufferSizeChanged(int width, int height);

    void onControlsHidden();

    void onMediaInfoBufferingEnd();

    void onFinished();

    /**
     * Matches Player.setTimestamp: an int and a long timestamp.
     */
    void onTimestamp(int progress, long timestampMs);

    void onBufferingUpdate(int progress);

    void onCookieSet(String headers);

    void onSpeedChanged(int speed);

    void onControlsShown();

    void onRefererChanged(String referer);

    void onDurationChanged(long duration);

    /**
     * The parameter order matches Player.setFullStats, so callers can pass the values straight
     * through.
     */
    void onStatsUpdated(long bufferTime, long selectTime, long totalTime, long firstPlayTime, int progress);

    void onPositionChanged(long position);

    void onSubtitleCues(List<SubtitleCue2> cues);

    boolean isMutedNow();

    void onStartRequested();

    void onLastUpdate(long updateTime);

    boolean isOpenedNow();

    void onAutoPlayChanged(boolean selected);

    boolean isRunningNow();

    void onLiveStateChanged(boolean enabled, String message);

    void onVolumeChanged(int volume);

    /**
     * Receives the same EncryptIndex type as Player.setKeyIndex.
     */
    void onKeyIndexLoaded(EncryptIndex index);

    boolean isPausedNow();

    void onLoadingShown();

    void onLoadingHidden();

    /** The audio session the prepared player plays its sound on (ExoPlayer's own). */
    default void onExoAudioSessionId(int audioSessionId) {
    }
}
