/*
 * Declares what a player screen can be told or asked. It has setters for title, headers, timing,
 * sizes, buffering and error text, queries about playback state, and callbacks for playback,
 * rendering, focus and orientation events. Every method has a default body, so an implementer
 * overrides only what it uses. Each default query answers false and getCurrentPosition answers 0,
 * so a bare implementation reports itself as not paused, not ready, not buffering and at position
 * zero. The interface keeps no state of its own.
 */
package player;

import android.graphics.Bitmap;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import app.media.track.TrackGroup2;

import subtitle.SubtitleCue2;
import subtitle.SubtitleInfo;

/**
 * View-side player contract. Every PlayerCommands helper takes one of these as its first argument;
 * a call that an implementation leaves out does nothing.
 */
public interface Player {

    default void setTitleText(String title) {
    }

    default void setDescription(String desc) {
    }

    default void setCookie(String cookie) {
    }

    default void setReferer(String referer) {
    }

    default void setSubtitleEnabled(boolean enabled) {
    }

    default void setAutoPlayEnabled(boolean enabled) {
    }

    default void finishPlayback() {
    }

    /**
     * Default false, along with every other boolean query here.
     */
    default boolean isPaused() {
        return false;
    }

    default boolean isFinished() {
        return false;
    }

    default boolean isReadyToPlay() {
        return false;
    }

    default void setHint(String hint) {
    }

    default void pauseVideo() {
    }

    default void hideControls() {
    }

    default void resetSeek() {
    }

    default void hideLoading() {
    }

    default void setSubtitleInfo(SubtitleInfo info) {
    }

    default void showControls() {
    }

    default void retry() {
    }

    default void clearFrame() {
    }

    default void setDebugTag(String tag) {
    }

    default void reloadPlayer() {
    }

    default void showLoading() {
    }

    default void setVolumeLevel(int level) {
    }

    /**
     * Takes a minimum and a maximum; the default ignores both, so no ordering between them is
     * checked.
     */
    default void setBufferSize(int min, int max) {
    }

    default boolean isSeeking() {
        return false;
    }

    default void onPlayerPause() {
    }

    default boolean isOpened() {
        return false;
    }

    default void setPositionMs(long positionMs) {
    }

    default void setDurationMs(long totalMs) {
    }

    default void setProgressLabel(String label, long currentMs) {
    }

    default void setLastUpdate(long timestamp) {
    }

    /**
     * Takes an index together with a timestamp, unlike setLastUpdate, which takes only a
     * timestamp.
     */
    default void setTimestamp(int idx, long timestamp) {
    }

    default void setPlaybackInfo(boolean paused, TrackGroup2 gtGroup, boolean secondary) {
    }

    /**
     * Default false; a caller that relies on the result sees every code as unhandled unless an
     * implementer overrides this method.
     */
    default boolean handleCode(int keyCode, int repeat, String event, int action) {
        return false;
    }

    default void setHeader(String header) {
    }

    default void setAspectRatio(int ratio) {
    }

    /**
     * Takes the same five statistics, in the same order, as PlayerCommands.reportStats and
     * PlayerEventListener.onStatsUpdated.
     */
    default void setFullStats(long bufferTime, long selectTime, long totalTime, long firstPlayTime, int progress) {
    }

    default void setRotation(int progress) {
    }

    default void onCurrentCore(int surfaceId) {
    }

    default void onSubtitleCues(List<SubtitleCue2> cues) {
    }

    default void setVideoSize(int width, int height) {
    }

    default void setErrorMessage(String message) {
    }

    default void setBufferRange(long startMs, long endMs) {
    }

    default void stopBuffering() {
    }

    default void setTrackList(List<TrackMetadata> list) {
    }

    default boolean isBuffering() {
        return false;
    }

    default void setErrorDetail(int action, String message) {
    }

    default void setPlaybackSpeed(int speedPercent) {
    }

    default boolean isEnded() {
        return false;
    }

    default void onBitrate(long bitrate) {
    }

    default void setWarning(int action, String message) {
    }

    /**
     * Returns an int, while setPositionMs and setDurationMs take longs; the default is 0.
     */
    default int getCurrentPosition() {
        return 0;
    }

    default void onBufferingUpdate(int percent) {
    }

    default void startBuffering() {
    }

    default boolean isMuted() {
        return false;
    }

    /**
     * Matches PlayerEventListener.onLoopChanged and PlayerCommands.setRepeatMode: a loop flag and
     * a count.
     */
    default void setLoopState(boolean loopEnabled, int count) {
    }

    default void toggleMute() {
    }

    default void onMediaInfoBufferingEnd() {
    }

    default void onMediaInfoBufferingStart() {
    }

    default void onError(Exception e) {
    }

    default void onSeekTo(int position, int sec) {
    }

    default void setPoster(Bitmap bitmap) {
    }

    default void setWindowSize(int width, int height) {
    }

    default void setKeyIndex(EncryptIndex index) {
    }

    default void setLiveFlag(boolean live, String label) {
    }

    /**
     * onFirstFrame, onRenderedFirstFrame and onRenderedFirstFrame2 are separate methods, so
     * overriding one leaves the other two empty.
     */
    default void onFirstFrame() {
    }

    default void setCoverUrl(String cover) {
    }

    default void setMuted(boolean mute) {
    }

    /**
     * onComplete and onCompletion are also separate no-op defaults; an implementer must override
     * whichever one its caller invokes.
     */
    default void onComplete() {
    }

    /**
     * Takes a SubtitleInfo, the same type that setSubtitleInfo takes.
     */
    default void setAdConfig(SubtitleInfo config) {
    }

    default void setLabel(String label) {
    }

    default void onGestureAction() {
    }

    default void onReset() {
    }

    default boolean isLocked() {
        return false;
    }

    default void onVideoAreaReset() {
    }

    default void onSurfaceAreaReset() {
    }

    default void onCompletion() {
    }

    default void onSeekComplete() {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onRenderedFirstFrame2() {
    }

    default void onExoAudioSessionId(int audioSessionId) {
    }

    default void onFocusChanged(int focusChange) {
    }

    default void onLoadingChanged(boolean isNetwork) {
    }

    default void onVM3U8Info(int what, int extra) {
    }

    default void requestHttpUrlSource(String url) {
    }

    default void onDanmakuStart(boolean canStart, boolean danmakuShow) {
    }

    default void onShowDanmakuTips() {
    }

    /**
     * Each of the four orientation callbacks has its own empty default.
     */
    default void onPortrait() {
    }

    default void onLandscape() {
    }

    default void onReversePortrait() {
    }

    default void onReverseLandscape() {
    }
}
