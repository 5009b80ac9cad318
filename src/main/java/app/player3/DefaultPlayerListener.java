/*
 * PlaybackControl implementation that keeps no state. Each method does one of three things: passes
 * its arguments unchanged to a static PlayerCommands helper with this as the first argument, does
 * nothing, or returns a constant. reset alone goes to PlaybackControlDefaults instead. Helper
 * names often differ from the method names; setPlaybackSpeed calls PlayerCommands.setVolume and
 * setCookie calls setAgent. The helper named in each body is therefore what defines the behaviour.
 */
package app.player3;

import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import subtitle.SubtitleInfo;
import playback.PlaybackControl;
import playback.PlaybackControlDefaults;
import player.PlayerCommands;

public class DefaultPlayerListener implements PlaybackControl {

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void setRotation(int rotation) {
        PlayerCommands.setPlaybackState(this, rotation);
    }

    @Override
    public void setFlags(boolean muted, boolean looping) {
    }

    @Override
    public void setBufferSize(int width, int height) {

    }

    @Override
    public void setVideoSize(int videoWidth, int viewWidth) {
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void reset() {
        PlaybackControlDefaults.reset(this);
    }

    @Override
    public void setAutoPlayEnabled(boolean isTransparent) {
        PlayerCommands.setBuffering(this, isTransparent);
    }

    @Override
    public void setTimestamp(int pos, long playedDuration) {
        // pos and playedDuration pass through unchanged to PlayerCommands.setProgressAt; no range
        // check happens here.
        PlayerCommands.setProgressAt(this, pos, playedDuration);
    }

    @Override
    public void pauseVideo() {
        PlayerCommands.pausePlayback(this);
    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void setKeyIndex(EncryptIndex keyIndex) {
        PlayerCommands.setEncryptIndex(this, keyIndex);
    }

    @Override
    public void setLoopState(boolean loopState, int pls) {
        PlayerCommands.setRepeatMode(this, loopState, pls);
    }

    @Override
    public void setWarning(int totalDuration, String errorMsg) {
        PlayerCommands.setErrorInfo(this, totalDuration, errorMsg);
    }

    @Override
    public void setLiveFlag(boolean realTime, String title) {
        PlayerCommands.setFlagWithTag(this, realTime, title);
    }

    @Override
    public void setBufferRange(long first, long second) {
        PlayerCommands.setRange(this, first, second);
    }

    @Override
    public boolean isBuffering() {
        // Like isOpened, isPaused, isEnded, isReadyToPlay and getCurrentPosition, this returns
        // what the named PlayerCommands helper computes for this object; here the helper is
        // isReady.
        return PlayerCommands.isReady(this);
    }

    @Override
    public void setErrorMessage(String errTitle) {
        PlayerCommands.setCodec(this, errTitle);
    }

    @Override
    public void setProgressLabel(String title, long bytesRead) {
        PlayerCommands.setNamedTime(this, title, bytesRead);
    }

    @Override
    public void stopBuffering() {
        PlayerCommands.clearError(this);
    }

    @Override
    public boolean isOpened() {
        return PlayerCommands.isPrepared(this);
    }

    @Override
    public void setCoverUrl(String cover) {
        PlayerCommands.setHeader(this, cover);
    }

    @Override
    public void reloadPlayer() {
        PlayerCommands.reloadSource(this);
    }

    @Override
    public void setTrackList(List videoInfo) {
        PlayerCommands.setTracks(this, videoInfo);
    }

    @Override
    public void setMuted(boolean mute) {
        PlayerCommands.setMuted(this, mute);
    }

    @Override
    public boolean isPaused() {
        return PlayerCommands.isSeekable(this);
    }

    @Override
    public void onComplete() {
        PlayerCommands.stopPlayback(this);
    }

    @Override
    public void setReferer(String referrer) {
        PlayerCommands.setRouteTag(this, referrer);
    }

    @Override
    public void retry() {
        PlayerCommands.startPlayback(this);
    }

    @Override
    public void showControls() {

    }

    @Override
    public void finishPlayback() {
        PlayerCommands.release(this);
    }

    @Override
    public void hideControls() {
        PlayerCommands.hideControls(this);
    }

    @Override
    public int getCurrentPosition() {
        return PlayerCommands.getBufferingCount(this);
    }

    @Override
    public void toggleMute() {
        // Takes no flag and calls PlayerCommands.prepare, so a mute state reaches PlayerCommands
        // only through setMuted.
        PlayerCommands.prepare(this);
    }

    @Override
    public boolean isEnded() {
        return PlayerCommands.isStalled(this);
    }

    @Override
    public void setPositionMs(long pos) {
        PlayerCommands.setStartTime(this, pos);
    }

    @Override
    public void setAdConfig(SubtitleInfo adConfig) {
        PlayerCommands.setConfig(this, adConfig);
    }

    @Override
    public void setDebugTag(String TAG) {
        PlayerCommands.setTitle(this, TAG);
    }

    @Override
    public void setLabel(String label) {
        PlayerCommands.setLabel(this, label);
    }

    @Override
    public void setPlaybackSpeed(int playerSpeedIndex) {
        // The speed index is passed as it is to PlayerCommands.setVolume; no conversion happens
        // here.
        PlayerCommands.setVolume(this, playerSpeedIndex);
    }

    @Override
    public void setWindowSize(int w, int h) {
        PlayerCommands.setSize(this, w, h);
    }

    @Override
    public void setFullStats(long totalSize, long length, long decodedLength, long streamSize, int percent) {
        // All five values are passed on in the same order, with percent last.
        PlayerCommands.reportStats(this, totalSize, length, decodedLength, streamSize, percent);
    }

    @Override
    public void setDurationMs(long duration) {
        PlayerCommands.setEndTime(this, duration);
    }

    @Override
    public boolean isReadyToPlay() {
        return PlayerCommands.isPlaying(this);
    }

    @Override
    public void setCookie(String cookie) {
        // The cookie string goes to PlayerCommands.setAgent. In the same way, setReferer uses
        // setRouteTag and setCoverUrl uses setHeader.
        PlayerCommands.setAgent(this, cookie);
    }

    @Override
    public void onGestureAction() {

    }

    @Override
    public void setLastUpdate(long lastUpdate) {
        PlayerCommands.setBufferDuration(this, lastUpdate);
    }
}
