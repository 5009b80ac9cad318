/*
 * Hosts one media player inside a FrameLayout and routes work to and from it. createPlayer builds
 * either a web player (type 2000 or above) or a native player, puts the player's view at child
 * index 0 and starts a fresh PlayerStateMachine. The public setters and getters forward to that
 * player and return defaults or do nothing when there is none; some forward only when the player
 * is native. Events from the players and the subtitle thread come back through PlayerEventListener
 * and MediaListener and go on to the host callback, the controller view and the state machine. A
 * weak-reference MessageHandler applies delayed background-colour and caption updates, and destroy
 * tears everything down in a fixed order.
 */
package com.raldebex.bpl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import app.media.controller.MediaPlayerHostAdapter;
import app.media.controller.PlayerController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import media.player.NativeMediaPlayer;

import player.PlayerEventListener;

import app.player.state.PlayerStateMachine;

import subtitle.BaseSubtitleEntity;
import subtitle.MediaListener;
import subtitle.SubtitleCue2;
import subtitle.SubtitleInfo;
import subtitle.SubtitleThread;

import video.surface.VideoSurface;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

import app.util.DeviceUtils;
import util.Logger;
import app.util.Prefs;

import app.webplayer.BaseWebPlayer;
import app.webplayer.WebMediaPlayer;

/**
 * Implements both listener interfaces itself: createPlayer registers this view with the native
 * player through setPlayerListener, and addTimedTextSource passes it to each new SubtitleThread,
 * so both report straight back here.
 */
public class MediaPlayerCore extends FrameLayout implements
        PlayerEventListener,
        MediaListener {

    /**
     * Holds the application context stored by init. createPlayer builds the new player from it,
     * and destroy sets it to null as its last step, so players are meant to be created only before
     * destroy.
     */
    public Context context;

    /**
     * Created once in init, before any player exists, so createPlayer can pass it to
     * NativeMediaPlayer. destroy clears every pending message on it.
     */
    public MessageHandler handler;

    /**
     * The single active player. It is null until createPlayer and again after closePlayer, which
     * is why nearly every forwarding method checks it first. An instanceof NativeMediaPlayer check
     * gates the calls that only the native player offers.
     */
    public Player player = null;
    /**
     * Set by setMediaUrl and read by openMediaUrls when the preparing state is shown. A null or
     * empty array leads to event 8193 being dispatched instead of opening anything.
     */
    public String[] mediaUrls;

    /**
     * Latest caption entity received in onTimedTextTrack. It is cleared when a new subtitle source
     * is added and in destroy, and handler message 16 hands it to the controller view.
     */
    public BaseSubtitleEntity closedCaption;
    /**
     * Receives the relayed player events. Each relay checks it for null, so events that arrive
     * before setMediaPlayerCallback are dropped rather than queued.
     */
    public player.Player callback;
    /**
     * Created by createPlayer only when its surface flag is true and no holder exists yet, and
     * released and nulled by destroy. getControllerView returns null while it is absent, which
     * makes every controller update a no-op.
     */
    public MediaPlayerHostAdapter controllerHolder;

    /**
     * At most one subtitle thread is kept. Starting a new source or calling stopSubtitleThread
     * interrupts the current one and drops the reference.
     */
    public SubtitleThread subtitleThread;
    /**
     * Replaced on every createPlayer call. Until the first call, each dispatch and state query is
     * skipped, and the state getters return -1.
     */
    public PlayerStateMachine stateMachine;
    /**
     * Copied from createPlayer's buffering flag. It decides whether onBufferingUpdate also updates
     * the controller view, and which source getLoadingPercentage reads.
     */
    public boolean useCustomBuffering;

    /**
     * Both constructors give FrameLayout the application context rather than the caller's context,
     * and init stores that same application context. Neither the view nor its context field
     * therefore keeps the context the caller passed in.
     */
    public MediaPlayerCore(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(context);
    }

    public MediaPlayerCore(Context context) {
        super(context.getApplicationContext());
        init(context);
    }

    public int getBufferedTime() {
        if (player != null) {
            return player.getProgress();
        }
        return 0;
    }

    /**
     * Dispatches event 12289. Before createPlayer has built a state machine this does nothing.
     * play ends with this call.
     */
    public final void startPlay() {
        Logger.debug("QT_MediaPlayerCore", "startPlay");
        if (stateMachine != null) {
            stateMachine.dispatch(12289);
        }
    }

    /**
     * Returns the player's getBufferedDuration value, or -1 with no player. The show*State methods
     * compare this value with 2001, and onPrepared passes it to DeviceUtils.checkPlayerType.
     */
    public int getPlayerType() {
        return player != null ? player.getBufferedDuration() : -1;
    }

    @Override
    public boolean isMutedNow() {
        return callback != null && callback.isMuted();
    }

    @Override
    public boolean isOpenedNow() {
        return callback != null && callback.isOpened();
    }

    public void setLooping(boolean value) {
        if (player != null) {
            player.setLooping(value);
        }
    }

    public boolean isLocalUrl(String list) {
        if (player != null) {
            return player.isSourceValid(list);
        }
        return false;
    }

    @Override
    public boolean canPlayNow() {
        return callback != null && callback.isBuffering();
    }

    public void setMute(boolean value) {
        if (player != null) {
            player.setAutoPlay(value);
        }
    }

    public boolean isExoSoftInstall() {
        Logger.debug("QT_MediaPlayerCore", "isExoSoftInstall");
        return callback != null && callback.isSeeking();
    }

    public void setMediaUrl(String[] urls) {
        this.mediaUrls = urls;
    }

    @Override
    public boolean isEndedNow() {
        // Unlike the other is*Now queries, this one answers true when no callback is set.
        return callback == null || callback.isEnded();
    }

    public void setRealUrl(String url) {
        if (player != null) {
            player.setDataSource(url);
        }
    }

    @Override
    public boolean isRunningNow() {
        return callback != null && callback.isPaused();
    }

    public boolean isApolloInstall() {
        Logger.debug("QT_MediaPlayerCore", "isApolloInstall");
        return callback != null && callback.isFinished();
    }

    @Override
    public boolean isReadyNow() {
        return callback != null && callback.isReadyToPlay();
    }

    /**
     * Only a native player accepts the scaling mode. With a web player or no player the call is
     * silently ignored.
     */
    public void setVideoMode(int mode) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setVideoScalingMode(mode);
        }
    }

    public boolean canPauseNow() {
        return player != null && player.isFullScreen();
    }

    public boolean supportsScheme(String value) {
        if (player != null) {
            return player.isUrlSupported(value);
        }
        return false;
    }

    public boolean isRenderedNative() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).isPrepared;
        }
        return false;
    }

    public boolean isNativeModeEnabled() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).isExoPlayer();
        }
        return false;
    }

    public void setHttpHeaders(Map<String, String> headers) {
        if (player != null) {
            player.setHeaders(headers);
        }
    }

    public void setVideoSizeHint(int width, int height) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setVideoViewSize(width, height);
        }
    }

    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    public boolean canSeekNow() {
        return player != null && player.isLive();
    }

    public boolean hasVideoFrame() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).isEncryptedSource();
        }
        return false;
    }

    /**
     * Order matters here. Dispatching 12291 happens while the player still exists, closePlayer
     * stops and drops the player, and only then is the state machine sent 4097 and marked not
     * ready.
     */
    public void destroy() {
        Logger.info("QT_MediaPlayerCore", "destroy");
        // The controller is removed before the holder is released, because releaseControllerView
        // nulls the holder that removeControllerView needs.
        removeControllerView();
        releaseControllerView();

        if (stateMachine != null) {
            stateMachine.dispatch(12291);
        }

        closePlayer();

        if (stateMachine != null) {
            stateMachine.dispatch(4097);
            stateMachine.setReady(false);
        }

        stopSubtitleThread();
        closedCaption = null;

        // Clears pending messages 8, 9 and 16 so none of them runs against the torn-down views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Any exception from removing the children is logged instead of thrown, so the context is
        // still cleared afterwards.
        try {
            removeAllViews();
        } catch (Exception e) {
            Logger.error("QT_MediaPlayerCore", "removeAllViews error=" + e.toString());
        }

        context = null;
    }

    /**
     * Reads the ready flag of the state machine. onMediaInfoBufferingStart sets it to true, and
     * onMediaInfoBufferingEnd and destroy set it to false.
     */
    public boolean isBuffering() {
        return stateMachine != null && stateMachine.isReady();
    }

    /**
     * Returns early when isSurfaceSupported is false, which happens only below API 24 with a
     * player whose surface type is 0. After that, only a native player applies the ratio.
     */
    public void setScale(float scale) {
        if (!isSurfaceSupported()) {
            return;
        }
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setVideoAspectRatio(scale);
        }
    }

    public void replay() {
        Logger.debug("QT_MediaPlayerCore", "rePlay");
        if (stateMachine != null) {
            stateMachine.dispatch(12294);
        }
    }

    /**
     * Seeks the player directly with no state-machine event. play instead goes through seekOrJump,
     * which takes a different call for native players.
     */
    public void seekTo(int msec) {
        Logger.debug("QT_MediaPlayerCore", "seekTo msec=" + msec);
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public String formatTime(long msec) {
        if (player != null) {
            return player.formatTime(msec);
        }
        return null;
    }

    public void setIsCache(boolean value) {
        if (player != null) {
            player.setHardwareDecode(value);
        }
    }

    public void setPlaybackRateAt(int index, float value) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setTrackParam(index, value);
        }
    }

    public void setSubtitleOffset(long delay) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setSubtitleOffset(delay);
        }
    }

    /**
     * The old thread is interrupted and the caption is dropped before the URL is checked. Passing
     * a null or empty URL therefore just turns subtitles off.
     */
    public void addTimedTextSource(String url) {
        Logger.debug("QT_MediaPlayerCore", "addTimedTextSource path=" + url);
        if (subtitleThread != null) {
            subtitleThread.interrupt();
            subtitleThread = null;
        }
        closedCaption = null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The thread receives this view as its listener, so parsed tracks come back through
        // onTimedTextTrack.
        subtitleThread = new SubtitleThread(url, this);
        try {
            // A daemon thread does not keep the process alive on its own. If start throws
            // IllegalThreadStateException, the exception is printed and the field keeps the
            // unstarted thread.
            subtitleThread.setDaemon(true);
            subtitleThread.start();
        } catch (java.lang.IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises Prefs with the application context and builds the handler before any player
     * exists, then paints the view black.
     */
    public final void init(Context context) {
        Prefs.init(this.context = context.getApplicationContext());

        handler = new MessageHandler(this);
        setBackgroundColor(this.context.getResources().getColor(android.R.color.black));
    }

    /**
     * Sends 12291, the same event that destroy and play send first.
     */
    public void pause() {
        Logger.debug("QT_MediaPlayerCore", "pause");
        if (stateMachine != null) {
            stateMachine.dispatch(12291);
        }
    }

    /**
     * The instanceof test is false for a null player, so renderFrameIfCustom never reaches a null
     * player through this check.
     */
    public boolean isCustomPlayer() {
        return player instanceof WebMediaPlayer;
    }

    public boolean isInPlaybackState() {
        return player != null && player.isInPlaybackState();
    }

    /**
     * Called from showPreparingState. The URLs go to the player only when both the array and a
     * player exist. If the URLs are present but there is no player, the else branch still
     * dispatches 8193.
     */
    public final void openMediaUrls() {
        if (mediaUrls != null && mediaUrls.length != 0 && player != null) {
            player.setSubtitleUrls(mediaUrls);
            player.requestFocus();
        } else if (stateMachine != null) {
            stateMachine.dispatch(8193);
        }
    }

    public boolean isPlayerReady() {
        return player != null && player.isMuted();
    }

    public void setVideoLayout(int resizeMode) {
        Logger.debug("QT_MediaPlayerCore", "setVideoLayout mode=" + resizeMode);
        if (player != null) {
            player.setRenderMode(resizeMode);
        }
    }

    public void setVolumeLevels(float left, float right) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setVolume(left, right);
        }
    }

    public void setSubtitleDelay(long interleaveDuration) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setExoPositionUs(interleaveDuration);
        }
    }

    public void setPureAudioMode(boolean enabled) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setExoPlayerFlag(enabled);
        }
    }

    /**
     * The interrupt is wrapped so that any exception it throws is printed, and the reference is
     * dropped in every case.
     */
    public void stopSubtitleThread() {
        if (subtitleThread != null) {
            try {
                subtitleThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            subtitleThread = null;
        }
    }

    public void setEncryptIndex(EncryptIndex encryptIndex) {
        if (player != null) {
            player.setEncryptIndex(encryptIndex);
        }
    }

    /**
     * toggleFullScreen runs before the surface is removed and the player is stopped. Child 0 is
     * removed only when it is a VideoSurface, which is where the native path of createPlayer puts
     * its surface; any other child at index 0 stays.
     */
    public void closePlayer() {
        Logger.debug("QT_MediaPlayerCore", "closePlayer");

        if (player != null) {
            player.toggleFullScreen();
        }

        if (getChildAt(0) instanceof VideoSurface) {
            removeViewAt(0);
        }

        if (player != null) {
            player.stop();
        }
        player = null;
    }

    public void renderFrameIfCustom() {
        if (isCustomPlayer()) {
            player.hideControls();
        }
    }

    public boolean isPlayerPrepared() {
        return player != null && player.isPrepared();
    }

    /**
     * The branch depends on the surface type: type 0 calls setMirror on the player, and any other
     * type toggles the native surface's visibility.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        if (player != null && player instanceof NativeMediaPlayer) {
            if (player.getSurfaceType() == 0) {
                player.setMirror(cacheEnabled);
            } else {
                ((NativeMediaPlayer) player).setSurfaceVisible(cacheEnabled);
            }
        }
    }

    /**
     * Does nothing without a player. Otherwise this view gets a fresh width-by-height layout, and
     * the player gets its own centred params of the same size; for example, 1280 by 720 sizes both
     * to 1280x720, with the player centred.
     */
    public void setVideoAreaSize(int width, int height) {
        Logger.debug("QT_MediaPlayerCore", "setVideoAreaSize w=" + width + " h=" + height);
        if (player == null) {
            return;
        }

        setLayoutParams(new LayoutParams(width, height));
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        lp.width = width;
        lp.height = height;
        player.setLayoutParams(lp);
    }

    public void onPlayWhenReadyChanged(boolean check) {
        if (callback != null) {
            callback.setMuted(check);
        }
    }

    public void removeControllerView() {
        Logger.debug("QT_MediaPlayerCore", "removeControllerView");
        if (controllerHolder != null) {
            controllerHolder.removeController();
        }
    }

    public void addControllerView(PlayerController view) {
        Logger.debug("QT_MediaPlayerCore", "addControllerView");

        if (controllerHolder != null) {
            controllerHolder.attachController(view);
        }
    }

    /**
     * True on API 24 and above whatever the player. Below API 24 it is true only when the surface
     * type is not 0, and with no player getSurfaceType returns -1, so API 23 with no player still
     * gives true.
     */
    public boolean isSurfaceSupported() {
        return Build.VERSION.SDK_INT >= 24 || this.getSurfaceType() != 0;
    }

    public void setMediaPlayerCallback(player.Player callback) {
        Logger.debug("QT_MediaPlayerCore", "setMediaPlayerCallback");
        this.callback = callback;
    }

    @Override
    public void onRotationChanged(int rotation) {
        if (callback != null) {
            callback.setRotation(rotation);
        }
    }

    @Override
    public boolean handleConfigurationChange(Configuration newConfig) {
        return controllerHolder != null && controllerHolder.shouldMeasureOnRotate();
    }

    public void onTracksChanged(boolean running, TrackGroup2 groups, boolean hasControl) {
        Logger.debug("QT_MediaPlayerCore", "onTracksChanged");
        if (callback != null) {
            callback.setPlaybackInfo(running, groups, hasControl);
        }
    }

    /**
     * Reached through onLoadingHidden. It updates the controller and then tells the callback about
     * the pause, without sending any event to the state machine.
     */
    public void onWebViewPause() {
        Logger.debug("QT_MediaPlayerCore", "onWebViewPause");
        if (getControllerView() != null) {
            getControllerView().pauseState();
        }

        if (callback != null) {
            callback.onPlayerPause();
        }
    }

    /**
     * Reached through onLoadingShown. Instead of dispatching an event, it forces the state machine
     * to state 3, and only when it is not already there.
     */
    public void onWebViewPlaying() {
        Logger.debug("QT_MediaPlayerCore", "onWebViewPlaying");
        if (getControllerView() != null) {
            getControllerView().playingState();
        }

        if (callback != null) {
            callback.clearFrame();
        }

        if (stateMachine != null && stateMachine.getState() != 3) {
            stateMachine.forceState(3);
        }
    }

    @Override
    public void onPauseRequested() {
        if (callback != null) {
            callback.pauseVideo();
        }
    }

    /**
     * Reached through onSeekReset as well. It dispatches 4101 and then asks the callback to reset
     * its seek.
     */
    public void onCompletion() {
        Logger.info("QT_MediaPlayerCore", "onCompletion");

        if (stateMachine != null) {
            stateMachine.dispatch(4101);
        }

        if (callback != null) {
            callback.resetSeek();
        }
    }

    @Override
    public void onErrorRaised(Exception ex) {
        if (callback != null) {
            callback.onError(ex);
        }
    }

    /**
     * While the state machine reports state 6, the error is neither dispatched nor forwarded, and
     * false is returned. Otherwise 4100 is dispatched, the codes go to the callback, and the
     * result is true. With no state machine getCurrState is -1, so the error always goes through.
     */
    public boolean onError(int what, int extra, String message, int tag) {
        Logger.debug("QT_MediaPlayerCore", "onError");

        if (getCurrState() == 6) {
            return false;
        }

        if (stateMachine != null) {
            stateMachine.dispatch(4100);
        }

        if (callback != null) {
            callback.handleCode(what, extra, message, tag);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.info("QT_MediaPlayerCore", "onVideoSizeChanged width=" + width + " height=" + height);

        if (callback != null) {
            callback.setBufferSize(width, height);
        }
    }

    @Override
    public void onMuteToggled() {
        if (callback != null) {
            callback.toggleMute();
        }
    }

    @Override
    public void onCookieSet(String cookie) {
        if (callback != null) {
            callback.setCookie(cookie);
        }
    }

    @Override
    public void onTimestamp(int segments, long value) {
        if (callback != null) {
            callback.setTimestamp(segments, value);
        }
    }

    @Override
    public void onErrorDetail(int text_message, String text_color) {
        if (callback != null) {
            callback.setErrorDetail(text_message, text_color);
        }
    }

    @Override
    public void onDebugTag(String tag) {
        if (callback != null) {
            callback.setDebugTag(tag);
        }
    }

    @Override
    public void onWarning(int code, String message) {
        if (callback != null) {
            callback.setWarning(code, message);
        }
    }

    @Override
    public void onStatsUpdated(long count, long sequence, long window, long deadline, int status) {
        if (callback != null) {
            callback.setFullStats(count, sequence, window, deadline, status);
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        if (callback != null) {
            callback.setDurationMs(duration);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        if (callback != null) {
            callback.setPositionMs(position);
        }
    }

    @Override
    public void onBufferingStopped() {
        if (callback != null) {
            callback.stopBuffering();
        }
    }

    /**
     * Reached through onAspectChanged. It dispatches 4099 first, then passes the aspect value on.
     * showLoading is called only when DeviceUtils.checkPlayerType rejects the getPlayerType value;
     * with no player that value is -1.
     */
    public void onPrepared(int aspect) {
        Logger.debug("QT_MediaPlayerCore", "onPrepared");

        if (stateMachine != null) {
            stateMachine.dispatch(4099);
        }

        if (callback != null) {
            callback.setAspectRatio(aspect);
            if (!DeviceUtils.checkPlayerType(getPlayerType())) {
                callback.showLoading();
            }
        }
    }

    @Override
    public void onWindowChanged(int length, int height) {
        if (callback != null) {
            callback.setWindowSize(length, height);
        }
    }

    public void onVM3U8Info(int length, int height) {
        Logger.debug("QT_MediaPlayerCore", "onVM3U8Info");

        if (callback != null) {
            callback.setVideoSize(length, height);
        }
    }

    @Override
    public void onLastUpdate(long timestamp) {
        if (callback != null) {
            callback.setLastUpdate(timestamp);
        }
    }

    @Override
    public void onVolumeChanged(int level) {
        if (callback != null) {
            callback.setVolumeLevel(level);
        }
    }

    @Override
    public void onLoopChanged(boolean paused, int mode) {
        if (callback != null) {
            callback.setLoopState(paused, mode);
        }
    }

    @Override
    public void onErrorText(String text) {
        if (callback != null) {
            callback.setErrorMessage(text);
        }
    }

    /**
     * Reached through onCancel. The controller is told a frame was rendered before the callback's
     * showLoading runs.
     */
    public void onVideoRenderedFirstFrame() {
        Logger.info("QT_MediaPlayerCore", "onVideoRenderedFirstFrame");
        if (getControllerView() != null) {
            getControllerView().renderedFirstFrame();
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    @Override
    public void onPosterLoaded(Bitmap thumbnail) {
        if (callback != null) {
            callback.setPoster(thumbnail);
        }
    }

    public void onCaptureReady() {
        if (callback != null) {
            callback.reloadPlayer();
        }
    }

    @Override
    public void onBufferRangeUpdated(long range, long start) {
        if (callback != null) {
            callback.setBufferRange(range, start);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onExoAudioSessionId(int audioSessionId) {
        if (callback != null) {
            callback.onExoAudioSessionId(audioSessionId);
        }
    }

    @Override
    public void onFirstFrameRendered() {
        if (callback != null) {
            callback.onFirstFrame();
        }
    }

    public void onRetry() {
        if (callback != null) {
            callback.retry();
        }
    }

    public void onPlaybackIdle() {
        if (callback != null) {
            callback.finishPlayback();
        }
    }

    public void onTransferStart(boolean scale, String style) {
        Logger.debug("QT_MediaPlayerCore", "onTransferStart isNetwork=" + scale + " scheme=" + style);

        if (callback != null) {
            callback.setLiveFlag(scale, style);
        }
    }

    @Override
    public void onHintChanged(String name) {
        if (callback != null) {
            callback.setHint(name);
        }
    }

    @Override
    public void onAutoPlayChanged(boolean autoplay) {
        if (callback != null) {
            callback.setAutoPlayEnabled(autoplay);
        }
    }

    /**
     * Reached through onControlsHidden. The controller is marked as having rendered its first
     * frame only when the player has no video info and its surface type is not -1. hideControls on
     * the callback runs regardless, even with no player.
     */
    public void onAudioRenderedFirstFrame() {
        Logger.info("QT_MediaPlayerCore", "onAudioRenderedFirstFrame");
        if (player != null) {
            if (player.getVideoInfo() == null && getSurfaceType() != -1) {
                if (getControllerView() != null) {
                    getControllerView().renderedFirstFrame();
                }
            }
        }
        if (callback != null) {
            callback.hideControls();
        }
    }

    public void onSeekComplete() {
        Logger.debug("QT_MediaPlayerCore", "onSeekComplete");
        if (callback != null) {
            callback.showControls();
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        if (callback != null) {
            callback.setPlaybackSpeed(speed);
        }
    }

    /**
     * The text argument is dereferenced before any check, so it must not be null. The caption is
     * stored before message 16 is posted, because the handler reads the field and not the message.
     */
    @Override
    public void onTimedTextTrack(SubtitleInfo text) {
        this.closedCaption = text.caption;
        if (callback != null) {
            callback.setAdConfig(text);
        }

        if (handler != null) {
            // Removing any queued 16 before sending a new one collapses a burst of tracks into a
            // single delivery of the latest caption.
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }

    @Override
    public void onKeyIndexLoaded(EncryptIndex encryptIndex) {
        if (callback != null) {
            callback.setKeyIndex(encryptIndex);
        }
    }

    @Override
    public void onRefererChanged(String referer) {
        if (callback != null) {
            callback.setReferer(referer);
        }
    }

    @Override
    public void onCoverLoaded(String image) {
        if (callback != null) {
            callback.setCoverUrl(image);
        }
    }

    @Override
    public void onTrackListUpdated(List<TrackMetadata> tracks) {
        if (callback != null) {
            callback.setTrackList(tracks);
        }
    }

    public void onProgressUpdated(String totalDuration, long currentPosition) {
        if (callback != null) {
            callback.setProgressLabel(totalDuration, currentPosition);
        }
    }

    @Override
    public void onBitrate(long bitrate) {
        if (callback != null) {
            callback.onBitrate(bitrate);
        }
    }

    /**
     * The controller receives the percentage only when createPlayer enabled custom buffering. The
     * callback receives it in either case.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (useCustomBuffering && getControllerView() != null) {
            getControllerView().onBufferingUpdate(percent);
        }
        if (callback != null) {
            callback.onBufferingUpdate(percent);
        }
    }

    /**
     * Clears the ready flag that isBuffering reports, then notifies the controller and the
     * callback in that order.
     */
    @Override
    public void onMediaInfoBufferingEnd() {
        Logger.debug("QT_MediaPlayerCore", "onMediaInfoBufferingEnd");
        if (stateMachine != null) {
            stateMachine.setReady(false);
        }
        if (getControllerView() != null) {
            getControllerView().onMediaInfoBufferingEnd();
        }
        if (callback != null) {
            callback.onMediaInfoBufferingEnd();
        }
    }

    /**
     * Sets the ready flag that isBuffering reports. onMediaInfoBufferingEnd and destroy are the
     * only places here that clear it again.
     */
    @Override
    public void onMediaInfoBufferingStart() {
        Logger.debug("QT_MediaPlayerCore", "onMediaInfoBufferingStart");
        if (stateMachine != null) {
            stateMachine.setReady(true);
        }
        if (getControllerView() != null) {
            getControllerView().onMediaInfoBufferingStart();
        }
        if (callback != null) {
            callback.onMediaInfoBufferingStart();
        }
    }

    @Override
    public void onSeekTo(int from, int to) {
        if (callback != null) {
            callback.onSeekTo(from, to);
        }
    }

    @Override
    public void onSubtitleCues(List<SubtitleCue2> cues) {
        if (callback != null) {
            callback.onSubtitleCues(cues);
        }
    }

    /**
     * Updates only the controller, without the useCustomBuffering check or the callback that
     * onBufferingUpdate applies.
     */
    public void showBufferingUpdate(int percent) {
        if (getControllerView() != null) {
            getControllerView().onBufferingUpdate(percent);
        }
    }

    public void showInitState() {
        Logger.debug("QT_MediaPlayerCore", "setInitState");
        if (getControllerView() != null) {
            getControllerView().initState();
        }
    }

    /**
     * Dispatches 12290. Like the other dispatch wrappers, it does nothing before createPlayer.
     */
    public void start() {
        Logger.debug("QT_MediaPlayerCore", "start");
        if (stateMachine != null) {
            stateMachine.dispatch(12290);
        }
    }

    /**
     * Restarts playback at msec in a fixed sequence: event 12291, resume the player, reset the
     * native holder size, seek, event 4097, reset the controller, and finally event 12289 through
     * startPlay. For example, play(30000, false) seeks to 30000 ms before the controller is reset
     * with false. Without a player, only the events and the controller reset happen.
     */
    public void play(int msec, boolean inner) {
        Logger.info("QT_MediaPlayerCore", "play msec=" + msec);
        if (stateMachine != null) {
            stateMachine.dispatch(12291);
        }
        if (player != null) {
            player.resumeFromState();
            if (player instanceof NativeMediaPlayer) {
                ((NativeMediaPlayer) player).resetHolderSize();
            }
            seekOrJump(msec);
        }

        if (stateMachine != null) {
            stateMachine.dispatch(4097);
        }
        if (getControllerView() != null) {
            getControllerView().reset(inner);
        }
        startPlay();
    }

    /**
     * A native player is given the position through isTrackSelected and its result is ignored; any
     * other player gets seekTo. With a null player the instanceof test fails, and seekTo then does
     * nothing.
     */
    public void seekOrJump(int msec) {
        if (player instanceof NativeMediaPlayer) {
            player.isTrackSelected(msec);
        } else {
            seekTo(msec);
        }
    }

    /**
     * reset2 always runs when a player exists. When getPlayerType returns 2001, the method stops
     * there and the controller and callback are not told about the pause.
     */
    public void showPauseState() {
        Logger.debug("QT_MediaPlayerCore", "setPauseState");
        if (null == player) {
            return;
        }
        player.reset2();
        if (player.getBufferedDuration() == 2001) {
            return;
        }
        if (getControllerView() != null) {
            getControllerView().pauseState();
        }
        if (callback != null) {
            callback.onPlayerPause();
        }
    }

    public void showErrorState() {
        Logger.debug("QT_MediaPlayerCore", "setPlayErrState");
        if (getControllerView() != null) {
            getControllerView().playErrorState();
        }
    }

    /**
     * The player starts, and message 9 is re-queued for 100 ms later, so repeated calls leave one
     * pending switch to a transparent background. That switch happens even when getPlayerType is
     * 2001; only the controller and callback updates are skipped in that case.
     */
    public void showPlayState() {
        Logger.debug("QT_MediaPlayerCore", "setPlayState");
        if (null == player) {
            return;
        }
        player.start();
        if (handler != null) {
            handler.removeMessages(9);
            handler.sendEmptyMessageDelayed(9, 100);
        }

        if (player.getBufferedDuration() == 2001) {
            return;
        }

        if (getControllerView() != null) {
            getControllerView().playingState();
        }
        if (callback != null) {
            callback.clearFrame();
        }
    }

    /**
     * The controller shows the prepared status before 4098 is dispatched to the state machine.
     */
    public void showPreparedState() {
        Logger.debug("QT_MediaPlayerCore", "setPreparedState");
        if (getControllerView() != null) {
            getControllerView().preparedStatus();
        }

        if (stateMachine != null) {
            stateMachine.dispatch(4098);
        }
    }

    /**
     * The controller shows its preparing state first, then openMediaUrls either hands over the
     * URLs or dispatches 8193.
     */
    public void showPreparingState() {
        Logger.debug("QT_MediaPlayerCore", "setPreparingState");
        if (getControllerView() != null) {
            getControllerView().prepareState();
        }
        openMediaUrls();
    }

    /**
     * Player types at or above 2000 get a WebMediaPlayer, and lower values get a
     * NativeMediaPlayer; for example, type 2001 builds the web player and type 1 builds the native
     * one. The buffering flag is stored before either player is built.
     */
    public void createPlayer(int playertype, int videotype, boolean surface, boolean buffering) {
        Logger.debug("QT_MediaPlayerCore", "create playerType=" + playertype + " surfaceType=" + videotype);
        useCustomBuffering = buffering;

        // Only a previous WebMediaPlayer is released here. A previous native player stays unless
        // closePlayer was called first.
        if (player instanceof WebMediaPlayer) {
            player.release();
        }

        if (playertype >= 2000) {
            WebMediaPlayer factory = new WebMediaPlayer(this.context);
            BaseWebPlayer webPlayer = factory.createPlayer(this, buffering);
            if (webPlayer != null) {
                View container = webPlayer.getView();
                if (container != null) {
                    // The web player's view may still be attached to an earlier parent, so it is
                    // detached before being added, which avoids the exception addView throws for a
                    // child that already has a parent.
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                    MediaPlayerCore.this.addView(container, 0);
                }
            }
            player = factory;
        } else {
            NativeMediaPlayer factory = new NativeMediaPlayer(this.context, handler);
            factory.setPlayerListener(this);
            factory.initVideoView(playertype, videotype, buffering);
            factory.setBackgroundColor(Color.BLACK);

            // The surface goes in at index 0, which is the position closePlayer checks for a
            // VideoSurface to remove.
            View container = factory.getSurfaceView();
            if (container != null) {
                MediaPlayerCore.this.addView(container, 0);
            }
            player = factory;
        }

        // The controller holder is created once and then reused by later createPlayer calls, until
        // destroy releases it.
        if (surface && controllerHolder == null) {
            controllerHolder = new MediaPlayerHostAdapter(this);
        }

        // A new state machine replaces any old one, and it starts with 4097, the same event that
        // play and destroy send.
        stateMachine = new PlayerStateMachine(this);
        stateMachine.dispatch(4097);
    }

    public void showCompleteState() {
        Logger.debug("QT_MediaPlayerCore", "setCompleteState");
        if (getControllerView() != null) {
            getControllerView().completeState();
        }
    }

    /**
     * Both branches show the player's controls, queue message 9 for 100 ms later and clear the
     * callback's frame. Only when getPlayerType is not 2001 is the player also rewound to 0 and
     * started. Either way, the controller ends in its replay state.
     */
    public void showReplayState() {
        Logger.debug("QT_MediaPlayerCore", "setRePlayState");
        if (getPlayerType() == 2001) {
            if (player != null) {
                player.showControls();
            }
            if (handler != null) {
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 100);
            }
            if (callback != null) {
                callback.clearFrame();
            }
        } else {
            if (player != null) {
                player.showControls();
                player.seekTo(0);
            }
            if (player != null) {
                player.start();
            }
            if (handler != null) {
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 100);
            }
            if (callback != null) {
                callback.clearFrame();
            }
        }
        if (getControllerView() != null) {
            getControllerView().replayState();
        }
    }

    /**
     * Returns -1 before any state machine exists. onError compares this value with 6.
     */
    @Override
    public int getCurrState() {
        if (stateMachine != null) {
            return stateMachine.getState();
        }

        return -1;
    }

    public int getPrevState() {
        if (stateMachine != null) {
            return stateMachine.getPrevState();
        }
        return -1;
    }

    /**
     * Returns -1 with no player, which isSurfaceSupported treats as different from 0 and
     * onAudioRenderedFirstFrame excludes.
     */
    public int getSurfaceType() {
        return player != null ? player.getSurfaceType() : -1;
    }

    public PlayerController getControllerView() {
        return controllerHolder != null ? controllerHolder.getController() : null;
    }

    public void releaseControllerView() {
        if (controllerHolder != null) {
            controllerHolder.release();
            controllerHolder = null;
        }
    }

    public TrackDescriptor getAudioFormat() {
        if (player != null) {
            return player.getAudioInfo();
        }
        return null;
    }

    /**
     * Returns an empty string rather than null for a web player or when there is no player.
     */
    public String getBrand() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).getExoSelectedId();
        }
        return "";
    }

    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferedPercent();
        }
        return 0;
    }

    public BaseSubtitleEntity getCC() {
        return closedCaption;
    }

    public void getCurrentFrame() {
        if (player != null) {
            player.hideControls();
        }
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public Object getFormat() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).getVideoFormat();
        }
        return null;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The source depends on useCustomBuffering: the player when it is set, the callback otherwise.
     * The result is 0 when the chosen source is null, even if the other one exists.
     */
    public int getLoadingPercentage() {
        if (useCustomBuffering) {
            if (player != null) {
                return player.getAudioSessionId();
            }
        } else {
            if (callback != null) {
                return callback.getCurrentPosition();
            }
        }
        return 0;
    }

    public String[] getMediaUrl() {
        return mediaUrls;
    }

    /**
     * The cast assumes the native player's surface view is a VideoSurface. A web player or no
     * player gives null.
     */
    public VideoSurface getSurfaceView() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return (VideoSurface) ((NativeMediaPlayer) player).getSurfaceView();
        }
        return null;
    }

    public TrackGroup2 getTrackInfo() {
        if (player != null) {
            return player.getSubtitleInfo();
        }
        return null;
    }

    public TrackDescriptor getVideoFormat() {
        if (player != null) {
            return player.getVideoInfo();
        }
        return null;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    /**
     * Returns 1 for a web player or when there is no player.
     */
    public int getVideoMode() {
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).getVideoLayoutMode();
        }
        return 1;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    /**
     * The class is static, so it holds no hidden reference to the outer view. Each message first
     * resolves the reference and is dropped once the view has been collected.
     */
    public static class MessageHandler extends Handler {
        // 使用弱引用避免Handler泄露
        public WeakReference<MediaPlayerCore> coreRef;

        public MessageHandler(MediaPlayerCore core) {
            coreRef = new WeakReference<>(core);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerCore theCore = coreRef.get();
            if (theCore == null) {
                return;
            }

            switch (msg.what) {
                // Without a player, messages 8 and 9 are ignored.
                case 8: {
                    if (theCore.player == null) {
                        return;
                    }
                    theCore.player.setBackgroundColor(Color.BLACK);
                    break;
                }
                // Removing a queued 8 before going transparent means a later 9 overrides any
                // pending switch back to black.
                case 9: {
                    removeMessages(8);
                    if (theCore.player == null) {
                        return;
                    }
                    theCore.player.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
                // The caption reaches the controller only while playback is active and a
                // controller exists. Otherwise the message is dropped and not retried until
                // onTimedTextTrack posts another.
                case 16: {
                    if (theCore.isInPlaybackState() && theCore.getControllerView() != null) {
                        if (theCore.closedCaption != null) {
                            theCore.getControllerView().addTimedTextSource(theCore.closedCaption);
                        }
                    }
                    break;
                }
            }
        }
    }

    // PlayerEventListener under the names the players call; each hands on to the handler above.
    @Override
    public boolean onCodeHandled(int keyCode, int repeat, String event, int action) {
        // The boolean comes from onError, so this is false only while the state machine is in
        // state 6.
        return onError(keyCode, repeat, event, action);
    }

    @Override
    public void onSubtitleEnabledChanged(boolean enabled) {
        onPlayWhenReadyChanged(enabled);
    }

    @Override
    public boolean isSeekingNow() {
        return isExoSoftInstall();
    }

    @Override
    public boolean isPausedNow() {
        return isApolloInstall();
    }

    @Override
    public void onPlaybackInfo(boolean isHd, TrackGroup2 trackGroup, boolean visible) {
        onTracksChanged(isHd, trackGroup, visible);
    }

    @Override
    public void onNamedProgress(String title, long durationMs) {
        onProgressUpdated(title, durationMs);
    }

    @Override
    public void onLiveStateChanged(boolean enabled, String message) {
        onTransferStart(enabled, message);
    }

    @Override
    public void onAspectChanged(int ratio) {
        onPrepared(ratio);
    }

    @Override
    public void onBufferSizeChanged(int width, int height) {
        onVM3U8Info(width, height);
    }

    @Override
    public void onSeekReset() {
        // Runs the full completion path, including event 4101 and the callback's resetSeek.
        onCompletion();
    }

    @Override
    public void onCancel() {
        onVideoRenderedFirstFrame();
    }

    @Override
    public void onControlsHidden() {
        onAudioRenderedFirstFrame();
    }

    @Override
    public void onStartRequested() {
        onRetry();
    }

    @Override
    public void onControlsShown() {
        onSeekComplete();
    }

    @Override
    public void onLoadingShown() {
        onWebViewPlaying();
    }

    @Override
    public void onLoadingHidden() {
        onWebViewPause();
    }

    @Override
    public void onReloaded() {
        onCaptureReady();
    }

    @Override
    public void onFinished() {
        onPlaybackIdle();
    }
}
