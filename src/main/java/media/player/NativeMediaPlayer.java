/*
 * Wraps a playback engine chosen by PlayerStrategy behind the MediaPlayerBase API and relays the
 * engine's many callbacks to a single PlayerEventListener. A caller first runs initVideoView,
 * which optionally builds the video surface and creates the strategy. Then setSubtitleUrls turns
 * paths into Uris and calls openVideo, which builds a PlayerConfig, gets a MediaPlayer2, wires
 * every listener field and sets the data source. PreparedHandler.onPrepared marks the player
 * prepared, may start playback and retries a pending seek. A seek requested too early is parked in
 * seekWhenPrepared and retried from the prepared and output-format callbacks. Most getters return
 * a default unless the player exists, isPrepared is set and the listener reports a state other
 * than 0, 1 or 6. Teardown goes through toggleFullScreen or resumeFromState.
 */
package media.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;
import app.util.Logger2;
import com.google.android.exoplayer2.Format;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.bpl.local.exo.ExoMediaPlayer;
import com.raldebex.library.encrypt.EncryptIndex;
import player.PlayerEventListener;
import player.PlayerObserver;
import player.system.SystemMediaPlayer;
import subtitle.SubtitleCue2;
import video.surface.VideoPlaybackListener;
import video.surface.VideoSurface;
import video.surface.VideoSurfaceProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Built with a Context, whose application context is handed to the base class, and a Handler that
 * runs the posted listener callbacks and surface binding.
 */
public class NativeMediaPlayer extends MediaPlayerBase implements PlayerStrategy.CapabilityChecker, VideoPlaybackListener, PlayerObserver {
    static final String TAG = "QT_NativeMediaPlayer";
    /**
     * Set by setHardwareDecode and passed as cacheEnabled when openVideo builds the PlayerConfig.
     */
    public boolean drmEnabled;
    /**
     * Set by setDataSource(String) and passed as subtitleInfo in the PlayerConfig.
     */
    public String drmLicense;
    /**
     * Holds -1 when no video view was created; the seek gating then waits on audioOutputReady
     * instead of videoOutputReady.
     */
    public int assignedSurfaceType;
    /**
     * Passed with the source Uris to the engine's setDataSource; null unless setHeaders supplied a
     * map.
     */
    public Map<String, String> headers = null;
    /**
     * Filled by setSubtitleUrls; openVideo does nothing while this is null or empty, and
     * toggleFullScreen clears it.
     */
    public Uri[] sourceUris;

    /**
     * Created by createVideoView; stays null in audio-only mode, so every surface call below
     * checks it first.
     */
    public VideoSurfaceProvider surfaceManager;
    /**
     * Surface returned by the provider for the assigned surface type; openVideo needs it unless
     * the surface type is -1.
     */
    public VideoSurface surfaceHolderView;

    /**
     * The only receiver of relayed events; nearly every relay checks it for null because
     * toggleFullScreen clears it.
     */
    public PlayerEventListener playerListener = null;

    public PlayerStrategy playerFactory;

    /**
     * Stays null until openVideo obtains one from the strategy; resumeFromState sets it back to
     * null so the next open builds a fresh engine.
     */
    public MediaPlayer2 player = null;

    /**
     * Reset to 0 by initVideoView; while either value is 0, onVideoInputFormatChanged may ask the
     * surface to relayout.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Recreated on every full open with the pending seek position of that moment; seekTo and
     * isTrackSelected keep its position current.
     */
    public PreparedHandler preparedHandler;
    /**
     * 播放位置对象
     */
    public int seekWhenPrepared;
    /**
     * Reset on each full open and by toggleFullScreen, so the first-frame notification fires once
     * per opened source.
     */
    public boolean renderedFirstFrame = false;
    public boolean audioRenderedFirstFrame = false;
    /**
     * Last position read from the engine, returned by getCurrentPosition whenever the engine can't
     * be queried.
     */
    public int lastPosition = 0;
    public boolean useTextureView;
    public EncryptIndex encryptIndex;
    /**
     * Cached duration; openVideo sets it to -1 and getDuration replaces it once a positive value
     * is read.
     */
    public int duration2;
    /**
     * Set by the size and video-format callbacks; for player types 1004 and 1008 with a surface, a
     * seek waits until this is true.
     */
    public boolean videoOutputReady;
    /**
     * The audio-only counterpart of videoOutputReady, set when the engine reports its audio output
     * format.
     */
    public boolean audioOutputReady;
    /**
     * Set by PreparedHandler.onPrepared or showControls and cleared on open and teardown; most
     * queries return defaults while it is false.
     */
    public boolean isPrepared;

    /*
     * 分辨率回调
     */
    public MediaPlayer2.VideoSizeListener videoSizeListener = new MediaPlayer2.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer2 player, int width, int height, int sar_num) {
            Logger2.info(TAG, "onVideoSizeChanged width = " + width + " height = " + height);
            // A size report also counts as proof that video output is flowing, which unblocks
            // pending seeks for types 1004 and 1008.
            videoOutputReady = true;
            videoWidth = getVideoHeight();
            videoHeight = getVideoWidth();
            if (null != surfaceManager) {
                // The surface provider receives the raw width, height and sample-aspect value from
                // the engine, not the cached fields set above.
                surfaceManager.setSurfaceParams(width, height, sar_num);
            }
            if (null != playerListener) {
                playerListener.onBufferSizeChanged(width, height);
            }
        }
    };
    /**
     * openVideo registers this object as the engine's prepared listener; its one callback,
     * onCompletion, is relayed as onSeekReset.
     */
    public MediaPlayer2.PreparedListener playbackStartListener = new MediaPlayer2.PreparedListener() {
        @Override
        public void onCompletion(MediaPlayer2 player) {
            if (playerListener != null) {
                playerListener.onSeekReset();
            }
        }
    };
    /*
     * 错误回调
     */
    public MediaPlayer2.InfoListener errorListener = new MediaPlayer2.InfoListener() {
        @Override
        public boolean onError(MediaPlayer2 player, int what, int extra, String book, int code) {
            Logger2.info(TAG, "Error: " + what + "," + extra + ", errCode=" + code);
            // Returns true only when a listener exists and reports the error as handled; with no
            // listener the engine gets false.
            return playerListener != null && playerListener.onCodeHandled(what, extra, book, code);
        }
    };

    /*
     * 缓冲事件回调
     */
    public MediaPlayer2.ErrorListener bufferingListener2 = new MediaPlayer2.ErrorListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer2 player, int percent) {
            if (playerListener != null) {
                playerListener.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onProgressUpdate() {
            // The value is not passed on, but getCurrentPosition refreshes lastPosition as a side
            // effect of being called.
            int position = getCurrentPosition();
        }

    };

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public MediaPlayer2.EventListener infoListener2 = new MediaPlayer2.EventListener() {
        @Override
        public void onTimeChanged(long startMs, long startSize) {
            if (playerListener != null) {
                playerListener.onBufferRangeUpdated(startMs, startSize);
            }
        }

        @Override
        public void onCacheProgress(String id, long value) {
            if (playerListener != null) {
                playerListener.onNamedProgress(id, value);
            }
        }

        @Override
        public void onErrorText(String extra) {
            if (playerListener != null) {
                playerListener.onErrorText(extra);
            }
        }

        @Override
        public void onTrackSelected(boolean result, TrackGroup2 max, boolean isOpen) {
            // Each track selection refreshes the strategy's player type, so later checks against
            // 1004 and 1008 use the new value.
            Logger2.info(TAG, "onTracksChanged");
            if (playerFactory != null && player != null) {
                // An ExoMediaPlayer reports its video render type; any other engine supplies the
                // value of its getVideoWidth.
                playerFactory.setPlayerType(player instanceof ExoMediaPlayer
                        ? ((ExoMediaPlayer) player).getVideoRenderType() : player.getVideoWidth());
            }
            if (playerListener != null) {
                playerListener.onPlaybackInfo(result, max, isOpen);
            }
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
            Logger2.info(TAG, "onVideoInputFormatChanged");
            // Relayout happens only while the cached size is still unknown and the format carries
            // positive dimensions; once both cached values are nonzero, later format changes skip
            // it.
            if ((videoWidth == 0 || videoHeight == 0)) {
                if (format.width > 0 && format.height > 0) {
                    if (surfaceManager != null) {
                        surfaceManager.updateVideoLayout();
                    }
                }
            }
        }

        @Override
        public void onAudioOutputFormatChanged() {
            Logger2.info(TAG, "onAudioOutputFormatChanged");
            audioOutputReady = true;
            // Audio output is only used to retry a pending seek in audio-only mode;
            // isTrackSelected returns true only when it actually applied the position, otherwise
            // it parks the position again.
            if (seekWhenPrepared != 0 && assignedSurfaceType == -1
                && isTrackSelected(seekWhenPrepared)) {
                // Cleared only after a successful apply, so a seek that still cannot run stays
                // pending for the next callback.
                seekWhenPrepared = 0;
            }
        }

        @Override
        public void onFrameCaptured(Bitmap newImage) {
            if (playerListener != null) {
                playerListener.onPosterLoaded(newImage);
            }
        }

        @Override
        public void onStateUpdate(boolean isLive, String transportType) {
            Logger2.info(TAG, "onTransferStart isNetwork=" + isLive + " scheme=" + transportType);
            if (playerListener != null) {
                playerListener.onLiveStateChanged(isLive, transportType);
            }
        }

        @Override
        public void onBufferingChanged(boolean loop, int loopCount) {
            if (playerListener != null) {
                playerListener.onLoopChanged(loop, loopCount);
            }
        }

        @Override
        public void onVideoOutputFormatChanged() {
            Logger2.info(TAG, "onVideoOutputFormatChanged mSeekWhenPrepared2=" + seekWhenPrepared);
            videoOutputReady = true;
            // Unlike the audio path, the surface type is not checked here, so any mode with a
            // pending seek retries it once video output is ready.
            if (seekWhenPrepared != 0 && isTrackSelected(seekWhenPrepared)) {
                seekWhenPrepared = 0;
            }
        }

        @Override
        public void onPauseRequested() {
            if (playerListener != null) {
                playerListener.onPauseRequested();
            }
        }

        @Override
        public void onMuteChanged(boolean newMuted) {
            if (playerListener != null) {
                playerListener.onSubtitleEnabledChanged(newMuted);
            }
        }

        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            // With no engine or listener, the info event is reported to the engine as unhandled.
            if (player == null || (playerListener == null)) {
                return false;
            }
            // 701 and 702 are the buffering start and end info codes; both are relayed and the
            // method then returns true.
            if (what == 701) {
                Logger2.info(TAG, "BufferingStart currPos = " + getCurrentPosition());
                playerListener.onMediaInfoBufferingStart();
            } else if (what == 702) {
                Logger2.info(TAG, "BufferingEnd");
                playerListener.onMediaInfoBufferingEnd();
            } else if (what == MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger2.info(TAG, "onVideoRenderedFirstFrame");
                // Returns the previous flag: false for the first rendering event after an open,
                // true for repeats, and onCancel fires only on the first one.
                boolean temp = renderedFirstFrame;
                if (!renderedFirstFrame) {
                    renderedFirstFrame = true;
                    playerListener.onCancel();
                }
                return temp;
            } else if (what == 607) {
                Logger2.debug(TAG, "onVM3U8Info");
                playerListener.onVideoSizeChanged(what, extra);
            } else if (what == 4) {
                Logger2.info(TAG, "onAudioRenderedFirstFrame");
                // Mirrors the video case for code 4: onControlsHidden fires once per open and
                // later repeats return true.
                boolean temp = audioRenderedFirstFrame;
                if (!audioRenderedFirstFrame) {
                    audioRenderedFirstFrame = true;
                    playerListener.onControlsHidden();
                }
                return temp;
            }
            // Any other info code is reported as handled without being forwarded.
            return true;
        }

        @Override
        public void onErrorDetail(int action, String b) {
            if (playerListener != null) {
                playerListener.onErrorDetail(action, b);
            }
        }

        @Override
        public void onCompleted() {
            if (playerListener != null) {
                playerListener.onCompleted();
            }
        }

        @Override
        public void onWarning(int action, String full) {
            if (playerListener != null) {
                playerListener.onWarning(action, full);
            }
        }

        @Override
        public void onHintChanged(String text) {
            if (playerListener != null) {
                playerListener.onHintChanged(text);
            }
        }

        @Override
        public void onDebugTag(String key) {
            if (playerListener != null) {
                playerListener.onDebugTag(key);
            }
        }

        @Override
        public void onException(Exception full) {
            if (playerListener != null) {
                playerListener.onErrorRaised(full);
            }
        }

        @Override
        public void onRetry() {
            if (playerListener != null) {
                playerListener.onStartRequested();
            }
        }

        @Override
        public void onTrackChanged(int response, long startMs) {
            if (playerListener != null) {
                playerListener.onTimestamp(response, startMs);
            }
        }

        @Override
        public void onSubtitleCues(List<SubtitleCue2> cues) {
            if (playerListener != null) {
                playerListener.onSubtitleCues(cues);
            }
        }

        @Override
        public void onPositionChanged(long endMs) {
            if (playerListener != null) {
                playerListener.onPositionChanged(endMs);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            if (playerListener != null) {
                playerListener.onDurationChanged(duration);
            }
        }

        @Override
        public void onCookieSet(String url) {
            if (playerListener != null) {
                playerListener.onCookieSet(url);
            }
        }

        @Override
        public void onFinished() {
            if (playerListener != null) {
                playerListener.onFinished();
            }
        }

        @Override
        public void onAutoPlayChanged(boolean autoplay) {
            if (playerListener != null) {
                playerListener.onAutoPlayChanged(autoplay);
            }
        }

        @Override
        public void onPlaybackState(int newspeed) {
            if (playerListener != null) {
                playerListener.onSpeedChanged(newspeed);
            }
        }

        @Override
        public void onReloaded() {
            // A reload is relayed only when the surface type is 0 and the device runs an API level
            // below 23; otherwise it is dropped.
            if (getSurfaceType() == 0 && Build.VERSION.SDK_INT < 23) {
                if (playerListener != null) {
                    playerListener.onReloaded();
                }
            }
        }

        @Override
        public void onLastUpdate(long duration) {
            if (playerListener != null) {
                playerListener.onLastUpdate(duration);
            }
        }

        @Override
        public void onSizeChanged(int newLeft, int newTop) {
            if (playerListener != null) {
                playerListener.onWindowChanged(newLeft, newTop);
            }
        }

        @Override
        public void onStats(long s1, long s2, long s3,
                                   long s4, int s5) {
            if (playerListener != null) {
                playerListener.onStatsUpdated(s1, s2, s3, s4, s5);
            }
        }
    };

    /**
     * The engine's seek-complete callback is relayed as onControlsShown.
     */
    public MediaPlayer2.OwnerCallback renderListener2 = new MediaPlayer2.OwnerCallback() {
        @Override
        public void onSeekComplete(MediaPlayer2 mp) {
            if (playerListener != null) {
                playerListener.onControlsShown();
            }
        }
    };


    /**
     * Engine surface-state callbacks go back into this class: onStart binds the display, and
     * onStateChanged runs onPrepared, ignoring the width and height.
     */
    public MediaPlayer2.StateListener surfaceListener = new MediaPlayer2.StateListener() {
        @Override
        public void onStart() {
            NativeMediaPlayer.this.onStart();
        }

        @Override
        public void onStateChanged(int w, int h) {
            NativeMediaPlayer.this.onPrepared();
        }
    };

    /**
     * The engine's buffer callback value is relayed as a volume change.
     */
    public MediaPlayer2.BufferListener bufferUpdateListener = new MediaPlayer2.BufferListener() {
        @Override
        public void onBuffer(int volume) {
            if (playerListener != null) {
                playerListener.onVolumeChanged(volume);
            }
        }
    };

    /**
     * Bitrate changes are relayed unchanged.
     */
    public MediaPlayer2.PositionListener bitrateListener = new MediaPlayer2.PositionListener() {
        @Override
        public void onBitrateChanged(long bitrate) {
            if (playerListener != null) {
                playerListener.onBitrate(bitrate);
            }
        }
    };

    /**
     * A loaded key index is relayed to the listener; it does not replace the encryptIndex field.
     */
    public MediaPlayer2.IndexListener encryptListener = new MediaPlayer2.IndexListener() {
        @Override
        public void onIndex(EncryptIndex index) {
            if (playerListener != null) {
                playerListener.onKeyIndexLoaded(index);
            }
        }
    };

    /**
     * Every runnable this class posts, whether listener notifications, error reports or surface
     * binding, runs on this handler.
     */
    public Handler handler;

    public NativeMediaPlayer(Context context, Handler handler) {
        super(context.getApplicationContext());
        this.handler = handler;
    }

    @Override
    public void onTrackListChanged(List<TrackMetadata> newTracks) {
        if (playerListener != null) {
            playerListener.onTrackListUpdated(newTracks);
        }
    }

    /**
     * Only an ExoMediaPlayer accepts a start position; for any other engine or no engine this does
     * nothing.
     */
    public void setExoPositionUs(final long position) {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                ((ExoMediaPlayer) player).setStartPosition(position);
            }
        }
    }

    /**
     * Returns the Exo engine's decoder info, or an empty string when no ExoMediaPlayer is active.
     */
    public String getExoSelectedId() {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                return ((ExoMediaPlayer) player).getDecoderInfo();
            }
        }
        return "";
    }

    /**
     * Both values go to the surface provider's setTranslation; without a provider the call is
     * ignored.
     */
    public void setVolume(float volume, float volume1) {
        if (surfaceManager != null) {
            surfaceManager.setTranslation(volume, volume1);
        }
    }

    @Override
    public void onTitleChanged(String newTitle) {
        if (playerListener != null) {
            playerListener.onCoverLoaded(newTitle);
        }
    }

    public void setVideoScalingMode(int mode) {
        if (surfaceManager != null) {
            surfaceManager.setVideoMode(mode);
        }
    }

    /**
     * Returns null unless the active engine is an ExoMediaPlayer.
     */
    public Format getVideoFormat() {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                return ((ExoMediaPlayer) player).getCurrentFormat();
            }
        }

        return null;

    }

    /**
     * 播放状态监听接口
     *
     * @param listener listener
     */
    public void setPlayerListener(PlayerEventListener listener) {
        playerListener = listener;
    }

    @Override
    public boolean isBufferingNow() {
        // The answer comes from the listener's canPlayNow; with no listener it is false.
        return playerListener != null && playerListener.canPlayNow();
    }

    public View getSurfaceView() {
        return surfaceHolderView != null ? surfaceHolderView.getSurfaceView() : null;
    }

    @Override
    public String formatTime(long startMs) {
        // Only engines of player type 1004 or 1008 format the time, and only when prepared and in
        // a playback state; every other case yields null.
        String result = null;
        if (player != null && isPrepared && isInPlaybackState()) {
            if (getBufferedDuration() == 1004
                || getBufferedDuration() == 1008) {
                return player.formatTime(startMs);
            }
        }
        return result;
    }

    /**
     * Runs when the engine reports a surface state change. Without a listener or a strategy it
     * returns before posting onFirstFrameRendered.
     */
    @Override
    public void onPrepared() {
        if (null == playerListener || playerFactory == null) {
            return;
        }
        Logger2.info(TAG, "surfaceChanged");
        int type = playerFactory.getPlayerType();

        if (player != null) {
            // Player type 1002 never rebinds here; type 1001 rebinds only after preparation, on
            // API level 14 or above.
            if (surfaceHolderView != null
                && type != 1002) {
                if (type == 1001
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && isPrepared) {
                    setDisplay();
                }
            }
        }
        // Posted rather than called directly; the listener is checked again inside the runnable
        // because toggleFullScreen may clear it before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onFirstFrameRendered();
                }
            }
        });
    }

    @Override
    public boolean isHardwareSupported() {
        // The answer comes from the listener's isEndedNow; with no listener it is false.
        return playerListener != null && playerListener.isEndedNow();
    }

    @Override
    public int getBufferedPercent() {
        // Stays 0 until the player is prepared and in a playback state.
        int percent = 0;
        if (player != null && isPrepared && isInPlaybackState()) {
            percent = player.getBufferPercentage();
        }
        return percent;
    }

    public int getVideoLayoutMode() {
        // Layout mode 1 is reported when no surface provider exists.
        return surfaceManager != null
            ? surfaceManager.getVideoMode()
            : 1;
    }

    /**
     * Resumes an Exo engine if one is active; the result is false in every case.
     */
    public boolean resumeExoPlayback() {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                ((ExoMediaPlayer) player).resumePlayback();
            }
        }
        return false;
    }

    /**
     * Must run before openVideo, which gets its engine from the strategy created here. A surface
     * type of -1 skips view creation and selects audio-only handling everywhere else.
     */
    public void initVideoView(int assignCoreType, int assignSurfaceType, boolean isTextureView) {
        useTextureView = isTextureView;
        assignedSurfaceType = assignSurfaceType;
        if (assignSurfaceType != -1) {
            createVideoView(assignSurfaceType);
        }
        videoWidth = 0;
        videoHeight = 0;
        playerFactory = new PlayerStrategy(this);
        playerFactory.selectPlayerType(assignCoreType);
        // This runs after createVideoView, so a holder view created just above also receives
        // destroy here.
        if (surfaceHolderView != null) {
            surfaceHolderView.destroy();
        }
        Logger2.info(TAG, "initVideoView assignCoreType=" + assignCoreType + " assignSurfaceType=" + assignSurfaceType + " playerType=" + getBufferedDuration() + " surfaceType=" + getSurfaceType());
    }

    @Override
    public int getVideoWidth() {
        // Stays 0 until prepared and in a playback state; engine exceptions are printed and 0 is
        // returned.
        int result = 0;
        try {
            if (player != null && isPrepared && isInPlaybackState()) {
                result = player.getVideoHeight();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isSoftwareSupported() {
        return playerListener != null && playerListener.isSeekingNow();
    }

    @Override
    public boolean isUrlSupported(String url) {
        // True only for an existing, prepared engine in a playback state that reports the given
        // track.
        return player != null && isInPlaybackState() && isPrepared && player.hasTrack(url);
    }

    @Override
    public int getVideoHeight() {
        // Same guard and exception handling as getVideoWidth, with 0 as the default.
        int result = 0;
        try {
            if (player != null && isPrepared && isInPlaybackState()) {
                result = player.getAudioSessionId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Only an ExoMediaPlayer can report an encrypted source; any other engine gives false.
     */
    public boolean isEncryptedSource() {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                return ((ExoMediaPlayer) player).isEncryptedSource();
            }
        }
        return false;
    }

    @Override
    public boolean isMuted() {
        // Reads the engine's isPlaying; with no engine the result is false.
        return (player != null && player.isPlaying());
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 until prepared and in a playback state.
        int result = 0;
        if (player != null && isPrepared && isInPlaybackState()) {
            result = player.getRotation();
        }
        return result;
    }

    public boolean isExoPlayer() {
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                return true;
            }
        }
        return false;
    }

    /**
     * For player types 1004 and 1008 the value is applied through setAudioSessionId when the
     * output for the current mode is ready, and the method returns true. Otherwise it is parked in
     * seekWhenPrepared and the prepared handler. Example: type 1004, surface type 0,
     * videoOutputReady false, value 5000 stores 5000 and returns false; onVideoOutputFormatChanged
     * retries it later. Other types delegate to seekTo and return false even if that seek
     * succeeded.
     */
    @Override
    public boolean isTrackSelected(int newSessionId) {
        if (player != null && (getBufferedDuration() == 1004
            || getBufferedDuration() == 1008)) {
            if (isPrepared && isInPlaybackState()) {
                if ((assignedSurfaceType != -1
                    && videoOutputReady) || (assignedSurfaceType == -1
                    && audioOutputReady)) {
                    player.setAudioSessionId(newSessionId);
                    return true;
                }
            }
            seekWhenPrepared = newSessionId;
            if (preparedHandler != null) {
                preparedHandler.setSeekPosition(newSessionId);
            }
        } else {
            seekTo(newSessionId);
        }
        return false;
    }

    @Override
    public boolean isSourceValid(String key) {
        // True only for an existing, prepared engine in a playback state that reports the key as
        // selected.
        return player != null && isInPlaybackState() && isPrepared && player.isSelected(key);
    }


    /**
     * Needs at least one source Uri, a listener, and either audio-only mode or an existing holder
     * view; otherwise it returns silently.
     */
    public final void openVideo() {
        Logger2.info(TAG, "openVideo");
        if (sourceUris == null || sourceUris.length == 0
            || playerListener == null
            || !(assignedSurfaceType == -1 || surfaceHolderView != null)) {
            return;
        }
        Logger2.info(TAG, "openVideo mIsPrepared = " + isPrepared);
        // With an engine already present and a surface assigned, only the display is rebound; no
        // new engine is built.
        if (player != null && assignedSurfaceType != -1) {
            setDisplay();
        } else {
            // The first-frame and output flags are cleared before the new engine can fire
            // callbacks, so readiness is reported afresh for this source.
            renderedFirstFrame = false;
            audioRenderedFirstFrame = false;
            videoOutputReady = false;
            audioOutputReady = false;
            try {
                isPrepared = false;
                duration2 = -1;
                // autoPlay comes from the listener's isMutedNow and looping from useTextureView.
                // The stored key index, license string and drm flag are passed through.
                PlayerConfig mediaPlayerBuilder = new PlayerConfig.Builder()
                    .context(context.getApplicationContext())
                    .autoPlay(playerListener.isMutedNow())
                    .looping(useTextureView)
                    .handler(handler)
                    .sourceUris(sourceUris)
                    .encryptIndex(encryptIndex)
                    .subtitleInfo(drmLicense)
                    .cacheEnabled(drmEnabled)
                    .trackInfo(this)
                    .build();
                player = playerFactory.getMediaPlayer(mediaPlayerBuilder);
                if (playerListener != null) {
                    playerListener.onRotationChanged(player.getVideoWidth());
                }

                // For player types other than 1004 and 1008 the fresh engine is reset through
                // onReleased before any listener is attached.
                if (getBufferedDuration() != 1004
                    && getBufferedDuration() != 1008) {
                    onReleased();
                }
                // The handler captures the pending seek now; later seeks update it through
                // setSeekPosition.
                preparedHandler = new PreparedHandler(seekWhenPrepared);
                player.setCompletionListener(preparedHandler);
                player.setVideoSizeListener(videoSizeListener);  // changed video size
                player.setPreparedListener(playbackStartListener);
                player.setInfoListener(errorListener);
                player.setErrorListener(bufferingListener2);
                player.setEventListener(infoListener2);
                player.setOwnerCallback(renderListener2);
                player.setStateListener(surfaceListener);
                player.setBufferListener(bufferUpdateListener);
                player.setPositionListener(bitrateListener);
                player.setIndexListener(encryptListener);
                // The track value 3 is set before the data source.
                player.setCurrentTrack(3);
                player.setDataSource(sourceUris, headers);
                player.setMuted(true);
                // Computed before the pending seek is cleared below, so it reflects whether a
                // position was pending at open. Example: seekWhenPrepared 12000 gives useCache
                // true; types 1004 and 1008 then receive 12000 up front and the field drops to 0.
                boolean useCache = seekWhenPrepared != 0;
                if (getBufferedDuration() == 1004
                    || getBufferedDuration() == 1008) {
                    if (seekWhenPrepared != 0) {
                        player.setAudioSessionId(seekWhenPrepared);
                        seekWhenPrepared = 0;
                    }
                }
                player.setCacheEnabled(useCache);
                playerListener.onBufferingStopped();
            } catch (final Exception exception) {
                // Any failure while building or wiring the engine is reported on the handler as
                // code 1 with extra 0, the stack trace text and error code 100000.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exception.printStackTrace();
                        String traceString =
                            Logger2.getStackTraceString(exception);
                        if (playerListener != null) {
                            playerListener.onCodeHandled(1, 0, traceString, 100000);
                        }
                    }
                });
            }
        }
    }

    @Override
    public TrackDescriptor getAudioInfo() {
        // Returns the engine's track info, or null with no engine.
        return player != null ? player.getTrackInfo() : null;
    }

    @Override
    public boolean isPrepared() {
        // True only after video output was reported and the engine says it is buffering, so
        // audio-only playback, which never sets videoOutputReady, always gets false.
        return videoOutputReady &&player != null && player.isBuffering();
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            // The flag goes to the engine's setScreenOn; with no engine the call is ignored.
            player.setScreenOn(looping);
        }
    }

    /**
     * Called when the surface reports it was created; the listener hears onMuteToggled first, then
     * the display binding is posted.
     */
    @Override
    public void onStart() {
        Logger2.info(TAG, "surfaceCreated mSeekWhenPrepared1 = " + seekWhenPrepared);
        if (playerListener != null) {
            playerListener.onMuteToggled();
        }
        setDisplay();
    }

    @Override
    public void setAutoPlay(boolean newAutoPlay) {
        if (player != null) {
            player.setAutoPlay(newAutoPlay);
        }
    }

    /**
     * Pauses playback. Call start() to resume.
     */
    @Override
    public void reset2() {
        Logger2.debug(TAG, "pause");
        if (player != null && isPrepared && isInPlaybackState() && isFullScreen()) {
            try {
                player.prepare();
                Logger2.debug(TAG, "pause real");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getSeekPosition() {
        // Reports 1 in audio-only mode (surface type -1) and 0 when a surface was assigned.
        int result = 0;
        if (assignedSurfaceType == -1) {
            result = 1;
        }
        return result;
    }

    @Override
    public void onPause() {
        Logger2.info(TAG, "surfaceDestroyed mSeekWhenPrepared1 = " + seekWhenPrepared);
        // Only player type 1004 keeps its engine through a surface destruction; every other type,
        // including 1008, goes through releasePlayer.
        if (getBufferedDuration() != 1004) {
            releasePlayer();
        }
    }

    @Override
    public void stop() {
        Logger2.info(TAG, "releaseTexture");
        // Delegates to the engine's releaseTexture; nothing happens without an engine.
        if (player != null) {
            player.releaseTexture();
        }
    }

    @Override
    public void onSurfaceDetached() {
        Logger2.info(TAG, "onSurfaceDetachedFromWindow");
    }

    @Override
    public TrackDescriptor getVideoInfo() {
        // Returns the engine's subtitle info, or null with no engine.
        return player != null ? player.getSubtitleInfo() : null;
    }

    /**
     * Check whether the media player is playing.
     */
    @Override
    public boolean isFullScreen() {
        // False unless prepared and in a playback state; the engine's isPrepared answer is
        // returned, and an exception leaves it false.
        boolean isPlaying = false;
        if (player != null && isPrepared && isInPlaybackState()) {
            try {
                isPlaying = player.isPrepared();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isPlaying;
    }

    public void releasePlayer() {
        // Engine exceptions are printed and swallowed so teardown can continue.
        if (player != null) {
            try {
                player.selectSubtitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLive() {
        // The engine's isCached answer; with no engine the result is false.
        return player != null && player.isCached();
    }

    @Override
    public int getCurrState() {
        // -1 is reported when no listener is attached.
        return playerListener != null
            ? playerListener.getCurrState()
            : -1;
    }

    /**
     * Returns the current playback position in millisecond.
     *
     * @return the current playback position in millisecond
     */
    @Override
    public int getCurrentPosition() {
        if (player != null && isPrepared) {
            if (getBufferedDuration() == 1004
                || getBufferedDuration() == 1008) {
                lastPosition = player.getCurrentPosition();
                return lastPosition;
            }
        }
        int result = lastPosition;
        if (player != null && isPrepared && isInPlaybackState()) {
            try {
                result = player.getCurrentPosition();
                lastPosition = result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @return the total playback time in millisecond
     */
    @Override
    public int getDuration() {
        int result = -1;
        if (player != null && isPrepared) {
            if (getBufferedDuration() == 1004
                || getBufferedDuration() == 1008) {
                if (duration2 > 0) {
                    return duration2;
                } else {
                    result = player.getDuration();
                    duration2 = result;
                    return result;
                }
            }
        }
        if (player != null && isPrepared && isInPlaybackState()) {
            if (duration2 > 0) {
                return duration2;
            } else {
                try {
                    result = player.getDuration();
                    duration2 = result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached when no cached value was returned early, so failed guards reset the cache to -1.
        duration2 = result;
        return result;
    }

    @Override
    public int getSurfaceType() {
        // -1 is reported when no surface provider exists.
        return surfaceManager != null
            ? surfaceManager.getSurfaceType()
            : -1;
    }


    @Override
    public void setRenderMode(int mode) {
        Logger2.debug(TAG, "setVideoLayout mode = " + mode);
        // Layout changes are applied only once the player is prepared, in a playback state and a
        // surface provider exists; earlier calls are dropped.
        if (isPrepared && isInPlaybackState() && null != surfaceManager) {
            surfaceManager.applyVideoLayout(mode);
        }
    }

    @Override
    public void onReleased() {
        // Calls the engine's reset; exceptions are printed and swallowed.
        if (player != null) {
            try {
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only Exo and system engines receive the value, and they get it through setVolume; other
     * engines ignore the call.
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            if (player instanceof ExoMediaPlayer
                || player instanceof SystemMediaPlayer) {
                player.setVolume(speed);
            }
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // Both a listener and an engine are needed; without either the player never counts as in a
        // playback state.
        boolean inPlaybackState = false;
        if (playerListener != null && player != null) {
            int currState = playerListener.getCurrState();
            // states 0, 1 and 6 do not count as playback states
            if (currState != 0 && currState != 1 && currState != 6) {
                inPlaybackState = true;
            }
        }
        return inPlaybackState;
    }

    @Override
    public void onSourceChanged(String newSource) {
        if (playerListener != null) {
            playerListener.onRefererChanged(newSource);
        }
    }

    /**
     * Sets the sources to play and opens them. An entry without a scheme, with the
     * "file" scheme, or with an empty path is turned into a file Uri when such a
     * local file exists.
     *
     * @param ext source paths or URLs
     */
    @Override
    public void setSubtitleUrls(String[] ext) {
        // The array is rebuilt every time, so an empty input leaves zero Uris and openVideo
        // returns early.
        sourceUris = new Uri[ext.length];
        for (int i = 0; i < ext.length; i++) {
            Uri uri = Uri.parse(ext[i].trim());
            if (uri.getScheme() != null && !uri.getScheme().equals("file")) {
                if (TextUtils.isEmpty(uri.getPath())) {
                    File file = new File(ext[i]);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                }
            } else {
                File file = new File(ext[i]);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            // A path whose file doesn't exist keeps the parsed Uri.
            sourceUris[i] = uri;
        }
        openVideo();
    }

    @Override
    public boolean isPlayingNow() {
        return playerListener != null && playerListener.isRunningNow();
    }

    @Override
    public boolean isPausedNow() {
        return playerListener != null && playerListener.isReadyNow();
    }

    @Override
    public void setEncryptIndex(EncryptIndex index) {
        // Stored only; the index takes effect at the next openVideo, which passes it into the
        // PlayerConfig.
        encryptIndex = index;
    }

    @Override
    public void setDataSource(String license) {
        // Stored only; it takes effect at the next openVideo as the config's subtitleInfo.
        drmLicense = license;

    }

    /**
     * Forces all three readiness flags on without any engine callback, which opens up the seek and
     * query paths gated on them.
     */
    @Override
    public void showControls() {
        isPrepared = true;
        videoOutputReady = true;
        audioOutputReady = true;
    }

    @Override
    public boolean isReady() {
        // The answer comes from the listener's isOpenedNow; with no listener it is false.
        return playerListener != null && playerListener.isOpenedNow();
    }

    @Override
    public void hideControls() {
        // Only the first source Uri is used, and only while prepared and in a playback state.
        if (player != null && sourceUris != null && sourceUris.length != 0 && isPrepared
            && isInPlaybackState()) {
            try {
                Uri current = sourceUris[0];
                String extra = current.getScheme() != null && !current.getScheme()
                    .equals("file") && !current.getScheme()
                    .equals("documents") ? current.toString() : current.getPath();
                player.setDataSourceKey(extra, getCurrentPosition());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onConfigurationChanged(Configuration newConfig) {
        // Delegates entirely to the listener's configuration handling.
        return playerListener.handleConfigurationChange(newConfig);
    }

    @Override
    public void onSeekTo(int startMs, int mode) {
        // The requested time and mode are relayed unchanged.
        if (playerListener != null) {
            playerListener.onSeekTo(startMs, mode);
        }
    }

    /**
     * Full teardown: the engine is first asked to prepare if it reports prepared, types other than
     * 1004 and 1008 are reset, then released and passed to releasePlayer. Surfaces are released
     * and all per-source state is cleared. The listener and sources are gone afterwards, so
     * openVideo returns early until both are supplied again.
     */
    @Override
    public void toggleFullScreen() {
        Logger2.info(TAG, "closePlayer");
        onAttached();
        if (getBufferedDuration() != 1004
            && getBufferedDuration() != 1008) {
            onReleased();
        }
        release();
        if (getBufferedDuration() != 1004
            && getBufferedDuration() != 1008) {
            releasePlayer();
        }
        if (surfaceManager != null) {
            surfaceManager.release();
        }
        if (surfaceHolderView != null) {
            surfaceHolderView.release();
        }
        surfaceHolderView = null;
        surfaceManager = null;
        playerListener = null;
        isPrepared = false;
        videoOutputReady = false;
        audioOutputReady = false;
        renderedFirstFrame = false;
        audioRenderedFirstFrame = false;
        sourceUris = null;
        lastPosition = 0;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        // Stored only; the map is handed to the engine at the next openVideo.
        this.headers = headers;
    }

    @Override
    public void setHardwareDecode(boolean drmEnabled) {
        // Stored only; openVideo passes it as the config's cacheEnabled.
        this.drmEnabled = drmEnabled;
    }

    @Override
    public void release() {
        // Engine exceptions are printed and swallowed.
        if (player != null) {
            try {
                player.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void requestFocus() {
        // The view is looked up twice; each call returns null when no holder view exists.
        if (null != getSurfaceView()) {
            getSurfaceView().requestFocus();
        }
    }

    /**
     * Releases the engine like the start of toggleFullScreen but keeps the surfaces, listener and
     * sources, then drops the engine. The next openVideo therefore builds a new one.
     */
    @Override
    public void resumeFromState() {
        onAttached();
        if (getBufferedDuration() != 1004
            && getBufferedDuration() != 1008) {
            onReleased();
        }
        release();
        player = null;
    }

    /**
     * Seeks to specified time position.
     *
     * @param position the offset in milliseconds from the start to seek to
     */
    @Override
    public boolean seekTo(int position) {
        Logger2.debug(TAG, "seekTo position = " + position);
        // For player types 1004 and 1008 the seek also waits for the output of the current mode.
        // When it can't run, it falls through and becomes the pending seek. Other types seek as
        // soon as prepared and in a playback state.
        if (player != null && isPrepared && isInPlaybackState()) {
            if (getBufferedDuration() == 1004
                || getBufferedDuration() == 1008) {
                if ((assignedSurfaceType != -1 && videoOutputReady)
                    || (assignedSurfaceType == -1 && audioOutputReady)) {
                    try {
                        player.seekTo(position);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A seek that throws returns false without being parked as pending.
                        return false;
                    }
                }
            } else {
                try {
                    player.seekTo(position);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // The parked position is applied later by the prepared handler or by the output-format
        // callbacks through isTrackSelected.
        seekWhenPrepared = position;
        if (preparedHandler != null) {
            preparedHandler.setSeekPosition(position);
        }
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Ignored when no holder view exists.
        View surfaceView = getSurfaceView();
        if (surfaceView != null) {
            surfaceView.setBackgroundColor(color);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Ignored when no holder view exists.
        View surfaceView = getSurfaceView();
        if (surfaceView != null) {
            surfaceView.setLayoutParams(params);
        }
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "start");
        // Start requests before preparation are dropped; PreparedHandler starts playback itself
        // when the listener state is 3.
        if (player != null && isPrepared && isInPlaybackState()) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttached() {
        Logger2.debug(TAG, "stop");
        // Acts only when prepared, in a playback state and isFullScreen reports true; teardown
        // calls this before releasing.
        if (player != null && isPrepared && isInPlaybackState() && isFullScreen()) {
            try {
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        // The flag goes to the engine's setEnabled; with no engine the call is ignored.
        if (player != null) {
            player.setEnabled(mirror);
        }
    }

    public void setExoPlayerFlag(boolean isChange) {
        // Applies only to an ExoMediaPlayer; any other engine ignores the flag.
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                ((ExoMediaPlayer) player).setMuted2(isChange);
            }
        }
    }

    public void setSubtitleOffset(long value) {
        // Applies only to an ExoMediaPlayer, which receives the value through setPositionInternal.
        if (player != null) {
            if (player instanceof ExoMediaPlayer) {
                ((ExoMediaPlayer) player).setPositionInternal(value);
            }
        }
    }

    @Override
    public int getBufferedDuration() {
        // Returns the strategy's player type, or -1 before initVideoView; this is the value
        // compared with 1001, 1002, 1004 and 1008 throughout.
        int result = -1;
        if (playerFactory != null) {
            result = playerFactory.getPlayerType();
        }
        return result;
    }

    public void setVideoAspectRatio(float aspect) {
        // Ignored when no surface provider exists.
        if (null != surfaceManager) {
            surfaceManager.setScale(aspect);
        }
    }

    public void resetHolderSize() {
        Logger2.debug(TAG, "resetHolderSize");
        // Calls create on the holder view when one exists.
        if (surfaceHolderView != null) {
            surfaceHolderView.create();
        }
    }

    public void setSurfaceVisible(boolean isSurfaceVisible) {
        // The visibility flag goes to the provider's setMirror.
        if (null != surfaceManager) {
            surfaceManager.setMirror(isSurfaceVisible);
        }
    }

    public void setVideoViewSize(int width, int height) {
        if (null != surfaceManager) {
            // Ignored when no surface provider exists.
            surfaceManager.setLayoutSize(width, height);
        }
    }

    /**
     * Builds a new provider from the stored context, registers this object as its listener and
     * keeps the surface it creates for the given type.
     */
    public final void createVideoView(int assignSurfaceType) {
        surfaceManager = new VideoSurfaceProvider(context);
        surfaceManager.attachListener(this);
        surfaceHolderView = surfaceManager.createSurface(assignSurfaceType);
    }


    public void setTrackParam(final int textSize, final float textScale) {
        // Only Exo and system engines receive the pair, through setSpeed.
        if (player != null) {
            if (player instanceof ExoMediaPlayer
                || player instanceof SystemMediaPlayer) {
                player.setSpeed(textSize, textScale);
            }
        }
    }

    @Override
    public int getProgress() {
        // Returns the engine's audio track value, or 0 with no engine.
        if (player != null) {
            return player.getAudioTrack();
        }
        return 0;
    }

    public final void setDisplay() {
        Logger2.info(TAG, "setDisplay");
        // With no engine or provider nothing is posted.
        if (this.player == null || surfaceManager == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the engine or provider may be cleared
                // between posting and running.
                if (player != null && surfaceManager != null) {
                    try {
                        surfaceManager.bindPlayer(player);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public TrackGroup2 getSubtitleInfo() {
        // Null until an engine is prepared and in a playback state.
        if (player != null && isInPlaybackState() && isPrepared) {
            return player.getMediaInfo();
        } else {
            return null;
        }
    }

    /**
     * Registered as the engine's completion listener on each full open. It carries the seek
     * position reported to the listener when preparation finishes.
     */
    public final class PreparedHandler implements MediaPlayer2.CompletionListener {
        public int seekPosition;

        public PreparedHandler(int seekWhenPrepared) {
            this.seekPosition = seekWhenPrepared;
        }
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            // Setting this flag first opens the guarded query, start and seek paths that the rest
            // of this method relies on.
            isPrepared = true;
            if (playerListener != null) {
                playerListener.onAspectChanged(seekPosition);
                // The effects (equalizer, bass, virtualizer, reverb) go on ExoPlayer's session.
                if (mp instanceof ExoMediaPlayer) {
                    playerListener.onExoAudioSessionId(((ExoMediaPlayer) mp).exoPlayer.getAudioSessionId());
                }
            }
            // Cleared after being reported, so a later prepare on this handler reports 0 unless
            // setSeekPosition updates it.
            seekPosition = 0;
            videoWidth = mp.getAudioSessionId();
            videoHeight = mp.getVideoHeight();
            Logger2.info(TAG, "onPrepared mVideoWidth=" + videoWidth + " mVideoHeight=" + videoHeight);
            if (videoWidth != 0 && videoHeight != 0 && surfaceHolderView != null) {
                surfaceHolderView.setFixedSize(videoWidth, videoHeight);
                // Playback is started here only when the surface already has the video size;
                // otherwise nothing starts here.
                if (surfaceHolderView.getSurfaceWidth() == videoWidth
                    && surfaceHolderView.getSurfaceHeight() == videoHeight) {
                    if (playerListener != null && playerListener.getCurrState() == 3) {
                        NativeMediaPlayer.this.start();
                    }
                }
            } else {
                // With no usable size or no holder view, a listener in state 3 starts playback
                // straight away.
                if (playerListener != null && playerListener.getCurrState() == 3) {
                    NativeMediaPlayer.this.start();
                }
            }
            if (seekWhenPrepared != 0) {
                Logger2.info(TAG, "onPrepared mSeekWhenPrepared = " + seekWhenPrepared);
                // If the seek still can't run, isTrackSelected parks it again for the
                // output-format callbacks.
                if (isTrackSelected(seekWhenPrepared)) {
                    seekWhenPrepared = 0;
                }
            }
        }

        /**
         * seekTo and isTrackSelected call this so a position requested before preparation is the
         * one reported in onPrepared.
         */
        public void setSeekPosition(int seekPosition) {
            this.seekPosition = seekPosition;
        }
    }
}
