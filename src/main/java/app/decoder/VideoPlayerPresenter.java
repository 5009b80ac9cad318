package app.decoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.context.AppContext;

import kotlin.Unit;

import listener.VideoPlayerListener;

import app.subtitle2.SubtitleController;

import app.counter.GuideStepNavigation;

import com.bumptech.glide.Glide;
import com.raldebex.app.R;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.base.dialog.BaseMenuDialogFragment;
import com.raldebex.pl.base.equalizer.EqualizerDialogFragment;
import com.raldebex.pl.ui.FloatPlayer;
import com.raldebex.pl.ui.LocalMediaPlayerWrapper;
import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.model.SiteInfo;
import com.raldebex.pl.ui.publish.PlayerView;
import com.raldebex.pl.ui.ui.VideoPlayerService;
import com.raldebex.pl.ui.ui.dialog.Mp3ConvertDialog;
import com.raldebex.pl.ui.ui.dialog.PlayerUIUpgradeDialog;
import com.raldebex.pl.ui.utils.PlayerUICommonDialog;

import app.util.DeviceUtils;
import app.util.Prefs;

import app.config3.ConfigManager;

import ffmpeg.Mp3ConvertOperator;

import analytics.EventTracker;
import analytics.ServiceProvider;

import app.dialog3.DialogManager;

import app.media4.EncryptHelper;

import app.equalizer.EqualizerPresenter;

import executor.DelayedExecutor;

import app.overlay.FloatPermission;

import floatstate.FloatHelper;

import guide.SubtitleGuide;

import app.media.utils.FeatureFlags;
import helper.ObjectCache;
import app.media.utils.PlaySettings;
import app.media.utils.VideoUtil;
import app.media.utils.VideoInfoKt;
import app.media.utils.VolumeUtils;
import app.media.utils.YoutubeThumbnails;

import app.dao.PlayerVideoDataController;

import player2.PlayHistoryListener;
import player2.FullscreenController;
import player2.PlayerHost;
import player2.PlayerParams;

import app.sleep.SleepHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.PLog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import orientation.OrientationUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.player3.PlayerEvents;
import playback.PlayerEventsDefaults;
import app.player3.PlayerUIEntity;
import playback.PreviewSettings;
import app.player3.Resettable;

import video.repeat.VideoRepeatHelper;

import service.ServiceLocator;

import mediasession.MediaSessionManager;

import app.event.AppEvent;
import app.event.PlayerProviderHolder;

import app.toggle.ChangeListener;

import app.media3.StorageHelper;

import subtitle.SubtitleEntity;

import app.media3.FileChecker;

import app.media.track.TrackGroup2;
import app.media.track.TrackItem;

import app.audioplayer.ActionTracker;
import app.audioplayer.ActivityStack;
import app.audioplayer.ExtensionUtils;
import app.audioplayer.ShareUtil;
import app.audioplayer.PrefixUtils;
import app.audioplayer.TimeMonitor;
import app.audioplayer.TimeMonitorManager;
import app.audioplayer.UiExtKt;
import app.audioplayer.ToastUtils;

import kotlinx.coroutines.Job;

/**
 * Besides taking clicks from the player controls, the presenter is the listener that startPlayback
 * registers on the wrapper through both setPlayerListener and setStateListener, so the
 * PlayerEvents and PlayerStateListener methods below are driven by the wrapper; reset() is the
 * Resettable entry point, and the model receives this presenter through new PlayerModel(this).
 */
public class VideoPlayerPresenter implements Resettable, View.OnClickListener, PlayerEvents, PlayerStateListener {

    private static final String TAG = "QT_PlayerPresenter";
    /**
     * The presenter most recently passed through initPlayer; initPlayer also uses the previous
     * value to stop its background play first, and destroyPlayer sets it to null for the normal,
     * error and complete end types.
     */
    @SuppressLint("StaticFieldLeak")
    public static VideoPlayerPresenter instance;
    /**
     * Presenters by player tag, filled by getOrCreate so every caller with the same tag shares one
     * presenter and its wrapper; an entry is removed only by destroyPlayer with a terminal end
     * type (normal, error or complete).
     */
    public static final HashMap<String, VideoPlayerPresenter> presenters = new HashMap<>();
    /**
     * Static hook shared by all presenters; exitFloatClick calls it with (fromSource,
     * presenterKey) after telling FloatHelper about the click, and nothing is called while it is
     * null.
     */
    public static Function2<String, String, Unit> floatExitCallback = null;
    /**
     * Static hook invoked by notifyPlayCallback with (fromSource, presenterKey); while it is null
     * no call is made.
     */
    public static Function2<String, String, Unit> playCallback = null;
    /**
     * Brightness shared by all presenters, -1 while unknown; setBrightness stores the chosen value
     * here, and getScreenBrightness reloads it from preferences when the host keeps brightness, or
     * from the system setting while it is still negative.
     */
    public static int screenBrightness = -1;
    /**
     * Created once by saveState and posted each time state is saved; the same instance is kept so
     * releaseFullScreen can remove a still-queued save through DelayedExecutor.remove.
     */
    public Runnable saveRunnable;
    /**
     * True between restoreState and the next startPlayback or destroyPlayer, which both clear it.
     */
    public boolean restoring;
    /**
     * Codec name reported through onSubtitleChanged; onSourceChanged turns it into the
     * not-supported tip when no playable audio track exists and then sets it back to null, so the
     * tip shows once per report.
     */
    public String pendingAudioCodec;
    /**
     * The upgrade dialog created by showUpgradeDialog; while it is showing, showUpgradeDialog does
     * nothing and onError defers error handling until the dialog is cancelled.
     */
    public Dialog dialog;
    /**
     * Decides what a failed decoder download does in onDownloadFfmpegResult: true (set by
     * onTitleChanged) leaves the player, false (set by onDecoderUnsupported) only shows the
     * controls again.
     */
    public boolean needRetry;
    public PlayerEventListener uiListener;
    public PlaylistListener positionListener;
    public PlayerControlsView playerView;
    public VideoPlayerListener playerStateListener;
    public TrackChangeListener trackListener;
    /**
     * Play state captured by requestFloat before the float window opens, so enterFloatMode can
     * either restart the moved player or keep it paused.
     */
    public boolean playingBeforeFloat;
    /**
     * Full playlist saved when switching to audio-only mode; backToVideoMode restores it, and
     * while it is null backToVideoMode just finishes the activity.
     */
    public List<PlayerUIEntity> videoPlaylistBackup;
    /**
     * The entries kept for audio-only mode, installed in the model by enterVideoToAudioMode and
     * dropped on the way back to video or on release.
     */
    public List<PlayerUIEntity> audioOnlyList;
    /**
     * Set when a switch to audio or back to video rebuilds the player; startPlayback clears it
     * once the new wrapper is set up.
     */
    public boolean justSwitched;
    /**
     * Set by openInMusic so that onStopPlayback ignores, once, the stop that follows opening the
     * conversion flow.
     */
    public boolean openingInMusic;
    /**
     * While true (see setCasting), onStopPlayback ignores the next stop and clears the flag.
     */
    public boolean skipStopHandling;
    public boolean firstFrameHandled;
    /**
     * The activity or, after background play, the application context; several methods return
     * early while it is null, and releaseFullScreen sets it to null when it held an activity.
     */
    public Context mContext;
    /**
     * Playlist, current position, play mode (0 full screen, 1 float) and cycle state; created
     * lazily by initPlayer and kept across videos.
     */
    public PlayerModel model;
    /**
     * The entry being played; set by loadVideoInfo and restoreState.
     */
    public PlayerUIEntity currentVideo;
    /**
     * Created in startPlayback and reused for later videos; set to null only by destroyPlayer with
     * a terminal end type.
     */
    public LocalMediaPlayerWrapper playerWrapper;
    /**
     * Set in onCompletion and cleared by preparePlayerInfo; while it is set, stepPlaylist and
     * playIndex do not save the finished video's position.
     */
    public boolean completed;
    /**
     * Whether casting is offered, computed in startPlayback; it drives the cast button there and
     * in reEnterFullMode.
     */
    public boolean controlsEnabled;
    /**
     * Set through the Mp3 converter callback and cleared by the next onStopPlayback.
     */
    public boolean floatExitPending;
    /**
     * The pending record lookup started by resolveVideoInfo; cancelLoad cancels it so a late
     * result cannot load a video that is no longer wanted.
     */
    public Job infoJob;
    public MediaSessionManager mediaSession;
    /**
     * 1 after updateOrientationAdapter requested a rotation, otherwise 0; reset on configuration
     * change, on the first frame and in destroyPlayer.
     */
    public int orientationState;
    /**
     * While true, seekTo only accepts targets inside [abStart, abEnd] and playlist moves are
     * refused through isAbBlocked; stopAbRepeat clears it.
     */
    public boolean abRepeatActive;
    /**
     * SystemClock.elapsedRealtime() taken when preparePlayerInfo begins loading; startPlayback
     * hands it to the player as param.startTime.
     */
    public long startTime;
    /**
     * A-B repeat start, with abEnd the end, both in the units seekTo receives; stopAbRepeat sets
     * both back to 0.
     */
    public long abStart;
    /**
     * Host that owns the player view container (the activity page or a FloatPlayer); it is null
     * during background play, and back() and the host notifications are skipped while it is null.
     */
    public PlayerViewHost mPlayerUI;
    public long abEnd;
    /**
     * Set before a back action; the next onStopPlayback of a video (not audio-only) returns early
     * and clears it, so leaving neither triggers auto float nor releases the player there.
     */
    public boolean backPressed;
    /**
     * Current mute state; taken from the params on the first start and reapplied to each new
     * player in onPrepared.
     */
    public boolean muted;
    /**
     * True when this video's speed differs from 1.0: set by startPlayback from the saved speed and
     * by setSpeed, cleared by non-terminal destroys.
     */
    public boolean speedChanged;
    /**
     * Whether playback should resume on return: set when stopping in full screen or by
     * pauseForRestart, consumed by onRestart.
     */
    public boolean wasPlaying;
    /**
     * Decryption index loaded for local files in preparePlayerInfo and handed to the player; a
     * failed verify or version check stops the open.
     */
    public EncryptIndex encryptIndex;
    public boolean siteIconChecked;
    /**
     * Read once when the presenter is built; a later change of the setting is not seen by this
     * presenter.
     */
    public final boolean playBackgroundEnabled = PlaySettings.getBoolean("play_background", Boolean.FALSE);
    /**
     * Copied from param.from in startPlayback; used as the source in events, back-button routing
     * and the site and external-link dialogs.
     */
    public String fromSource = "";
    /**
     * Audio-only mode: the player is built with audioMode, subtitles are off, and stopping starts
     * VideoPlayerService instead of pausing.
     */
    public boolean audioOnly = false;
    /**
     * Set by onStopPlayback in audio-only mode; releaseFullScreen then keeps the wrapper alive
     * without a view, and onStart or stopBackgroundPlay end it.
     */
    public boolean backgroundPlaying = false;
    /**
     * Set once releaseFullScreen has moved playback to the background; preparePlayerInfo then runs
     * without a view host and skips the encryption checks, and startPlayback reports it as
     * param.backgroundPlay.
     */
    public boolean backgroundPlayEntered = false;
    /**
     * Speed set through setPlaybackSpeed; enterFloatMode moves it into lastSpeed and sets 1.0,
     * exitFloatMode copies it back, and destroyPlayer resets both to 1.0.
     */
    public float playbackSpeed = 1.0F;
    public float lastSpeed = 1.0F;
    /**
     * Whether the rate prompt was marked shown; setRatePromptShown logs the impression only when
     * it goes from false to true.
     */
    public boolean ratePromptShown = false;
    /**
     * Set when the feedback page took over an error; onResume then finishes the error handling.
     */
    public boolean pendingErrorRetry = false;
    /**
     * Set by togglePlayPause when it acts on a playing video; onPlayerPause then shows the
     * controls and clears it.
     */
    public boolean pendingPauseCallback = false;
    /**
     * When true, onPrepared pauses the new player right after it is prepared, once.
     */
    public boolean pauseAfterPrepare = false;
    /**
     * False after onSourceChanged found only audio/eac3, audio/eac3-joc or audio/true-hd tracks
     * for a reported codec; it keeps the cast button off in startPlayback.
     */
    public boolean eac3Supported = true;
    /**
     * Sleep timer observer, registered by updateIdleObserver while a timer runs and removed on
     * pause; it pauses playback when the remaining time reaches 0.
     */
    public final Observer idleObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long remaining) {
            if (remaining.longValue() == 0L) {
                VideoPlayerPresenter.this.pause();
            }
        }
    };
    /**
     * Only the first startPlayback copies param.mute into muted; later videos keep the current
     * mute state.
     */
    public boolean firstStart = true;
    /**
     * TimeMonitor key: normal for an open through initPlayer, switch for a reset; startPlayback
     * records its t0 mark under it.
     */
    public String playSource = "";
    /**
     * Wall-clock ms when loading of a timed video began, -1 when none is timed; onPrepared sets it
     * back to -1, and checkLoadTimeout compares the elapsed time with the configured maximum.
     */
    public long loadStartTime = -1L;
    /**
     * Set by backToVideoMode(true) so the video player is built in onStart instead of immediately.
     */
    public boolean pendingVideoPrepare = false;
    /**
     * Night mode flag, toggled by toggleNightMode and reapplied by each startPlayback.
     */
    public boolean nightMode = false;
    /**
     * Orientation mode carried through saveState and restoreState.
     */
    public int orientationMode = 0;
    /**
     * Player tag this presenter was created for; its key in presenters and the tag passed to the
     * wrapper, float window and service.
     */
    public final String presenterKey;

    /**
     * Does not register the presenter in presenters; getOrCreate does.
     */
    public VideoPlayerPresenter(String playerTag) {
        this.presenterKey = playerTag;
    }

    /**
     * Result of an asynchronous float-permission request made by requestFloat; a denial leaves
     * playback as it is.
     */
    private void onFloatPermissionResult(boolean closeActivity, String from, boolean granted) {
        if (granted) {
            enterFloatScreen(closeActivity, from);
        }
    }

    /**
     * Callback handed to the Mp3 converter check in canUseMp3Converter; see floatExitPending.
     */
    private Unit markFloatExit() {
        floatExitPending = true;
        return null;
    }

    /**
     * Exit action handed to the network check dialog in onError.
     */
    private Unit exitOnError() {
        back();
        return null;
    }

    /**
     * No-op callback passed to showPaymentTip in openInMusic.
     */
    public static Unit nullSiteCallback() {
        return null;
    }

    /**
     * Posted from preparePlayerInfo when an encrypted file fails verification, so leaving happens
     * after the current call has returned.
     */
    private void backWithoutResult() {
        back(false);
    }

    private Unit backAfterUpgrade() {
        back(false);
        return null;
    }

    /**
     * Run by the wrapper after rendering, through requestHideOverlay; the Boolean result is null.
     */
    private Boolean hideOverlay() {
        if (playerView != null) {
            playerView.hide();
        }
        return null;
    }

    private Unit backAfterSiteCheck() {
        back();
        return null;
    }

    private Unit backFromLock() {
        back(false);
        return null;
    }

    private Unit backAfterNetworkCheck() {
        back(false);
        return null;
    }

    /**
     * Result of the decoder download dialog opened by showUpgradeDialog: success rebuilds the
     * player for the current video, failure either leaves or shows the controls depending on
     * needRetry.
     */
    private Unit onDownloadFfmpegResult(Boolean result) {
        if (result) {
            // download_ffmpeg_success is not a terminal end type, so the presenter and its model
            // stay registered while the player is rebuilt.
            destroyPlayer("download_ffmpeg_success");
            preparePlayerInfo(mContext, mPlayerUI, currentVideo);
        } else {
            if (needRetry) {
                back(false);
            } else if (playerView != null) {
                playerView.show();
            }
            // Cleared so that a later dialog defaults to showing the controls.
            needRetry = false;
        }
        return null;
    }

    public static void setPlayCallback(Function2<String, String, Unit> callback) {
        VideoPlayerPresenter.playCallback = callback;
    }

    /**
     * Result of playerHost.loadCover; true marks the site as checked so showSiteDialog no longer
     * interrupts back.
     */
    private Unit setSiteIconChecked(Boolean result) {
        siteIconChecked = result;
        return null;
    }

    public static void setFloatExitCallback(Function2<String, String, Unit> callback) {
        VideoPlayerPresenter.floatExitCallback = callback;
    }

    /**
     * Callback for the TimeMonitor t0 mark; the duration is sent as text, so a null duration goes
     * out as the text null.
     */
    public static Unit reportPlayPrepare(String itemType, String act, Long duration) {
        EventTracker.event("play_prepare")
                .put("act", act)
                .put("duration", "" + duration)
                .put("item_type", itemType)
                .send();
        return null;
    }

    /**
     * Orientation callback from the FullscreenController set up in loadVideoInfo; the key is not
     * used, the controls just lay out again.
     */
    private Unit onHistoryPositionLoaded(Integer key) {
        if (playerView != null) {
            playerView.onOrientationChanged();
        }
        return null;
    }

    @Nullable
    public static VideoPlayerPresenter getInstance() {
        return instance;
    }

    /**
     * One presenter per tag: the first call creates and registers it, later calls with the same
     * tag return the same object until a terminal destroyPlayer removes it.
     */
    public static VideoPlayerPresenter getOrCreate(String playerTag) {
        VideoPlayerPresenter presenter = presenters.get(playerTag);
        if (presenter == null) {
            PLog.debug(TAG, "create new presenter");
            presenter = new VideoPlayerPresenter(playerTag);
            presenters.put(playerTag, presenter);
        } else {
            PLog.debug(TAG, "presenter from map");
        }
        return presenter;
    }

    /**
     * Stores the listener and immediately sends it the folder name, loop mode, playlist and
     * position; without a model it gets an empty path, an empty list and position 0, with
     * getPlayMode falling back to 2.
     */
    public void initPositionListener(PlaylistListener listener) {
        positionListener = listener;
        List tempList = new ArrayList<>();
        String path = "";
        int position = 0;
        if (model != null) {
            path = model.getFolderName();
            position = model.getCurrentPos();
            tempList = model.getVideoInfos();
        }
        positionListener.onInit(path, getPlayMode(), tempList, position);
    }

    public PlayerModel getModel() {
        return model;
    }

    /**
     * The previous rotation request has taken effect, so orientationState goes back to 0 and the
     * controls lay out again.
     */
    public void onOrientationChanged(Configuration newConfig) {
        PLog.debug(TAG, "onOrientationChanged isOrientationAdapter=" + orientationState);
        orientationState = 0;
        if (playerView != null) {
            playerView.onOrientationChanged();
        }
    }

    /**
     * Opens at most one upgrade dialog: it returns while one is showing, and needs a PlayerHost
     * and DeviceUtils.isBlocked() false; playback pauses first and the outcome arrives in
     * onDownloadFfmpegResult.
     */
    public final void showUpgradeDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        if (playerHost != null && !DeviceUtils.isBlocked()) {
            pause();
            dialog = playerHost.createErrorDialog(mContext, result -> onDownloadFfmpegResult(result));
        }
    }

    public void setUiListener(PlayerEventListener listener) {
        uiListener = listener;
    }

    public String getSource() {
        return fromSource;
    }

    /**
     * Null while nothing is loaded.
     */
    public String getSourceName() {
        if (currentVideo == null) {
            return null;
        }
        return currentVideo.getSourceName();
    }

    public void onPlayerPaused() {
        PLog.debug(TAG, "onPause");
    }

    /**
     * Builds the player for currentVideo: resolves content URIs, rejects missing or tiny local
     * files, fills PlayerParams (float, background, audio, loop, decryption, start time, decoder
     * core, render type), creates or reuses the wrapper and starts it in mPlayerUI's container. It
     * is reached through loadVideoInfo once the video record has been loaded.
     */
    public void startPlayback() {
        PLog.debug(TAG, "startPlayer " + currentVideo);
        // Without a video there is nothing to play: the failure toast shows and the page closes.
        if (currentVideo == null) {
            PLog.error(TAG, "startPlayer videoInfo is null", new NullPointerException());
            ToastUtils.showText(mContext.getString(R.string.player_fail));
            back(false);
            return;
        }
        // Effects of the previous video are reset before the new player is created.
        VolumeUtils.resetEffects();
        String oldPath = currentVideo.getVideoInfo().getPath();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24 && oldPath != null && oldPath.startsWith("content://")) {
            String filePath = VideoUtil.getPathFromUri(mContext, Uri.parse(oldPath));
            PLog.debug(TAG, "realPath=" + filePath);
            if (!TextUtils.isEmpty(filePath)
                    && !StorageHelper.INSTANCE.isUsbPath(AppContext.getContext(), filePath)) {
                currentVideo.getVideoInfo().setPath(filePath);
            }
        }
        PlayerParams param = model.getPlayerParams();
        // Only local files addressed by path are checked. Playback stops when the path is empty,
        // the params are missing, the file does not exist or it is under 10240 bytes; e.g. an
        // existing 4096-byte file is reported as file_too_small.
        if (currentVideo.isLocal() && !currentVideo.getVideoInfo().getPath().startsWith("content://")) {
            File file = new File(currentVideo.getVideoInfo().getPath());
            long fileSize = FileChecker.getSize(file);
            if (TextUtils.isEmpty(currentVideo.getVideoInfo().getPath()) || param == null || fileSize < 10240L
                    || !file.exists()) {
                String reason = "";
                String isEmptySource = param != null ? param.from : "";
                // Reason: a real file that is too small gives file_too_small; a missing path,
                // missing params or no file gives no_file; an existing, large enough file with
                // null params leaves the reason empty.
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getVideoInfo().getPath()) && param != null
                        && FileChecker.isFile(file)) {
                    if (fileSize < 10240L) {
                        reason = "file_too_small";
                    }
                } else {
                    reason = "no_file";
                }
                EventTracker.event("play_exception")
                        .put("type", "video")
                        .put("from", isEmptySource)
                        .put("exception_type", reason)
                        .send();
                PLog.warn(TAG, "path isEmpty");
                // A dialog needs a live activity window; otherwise, as from the float window, the
                // toast shows and the float closes.
                if (mContext instanceof Activity && !((Activity) mContext).isDestroyed()
                        && !((Activity) mContext).isFinishing()) {
                    BaseDialog dialog = new PlayerUICommonDialog(mContext,
                            mContext.getString(R.string.feedback_play_video_error),
                            mContext.getString(R.string.player_fail), "",
                            mContext.getString(R.string.ok),
                            new kotlin.jvm.functions.Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    return null;
                                }
                            },
                            new kotlin.jvm.functions.Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // Confirming closes the player; FeatureFlags is enabled before
                                    // leaving, as on the back buttons.
                                    if (VideoPlayerPresenter.this.mContext instanceof Activity) {
                                        FeatureFlags.setEnabled(true);
                                        VideoPlayerPresenter.this.back();
                                    }
                                    return null;
                                }
                            });
                    // Showing can throw when the window is already gone; the failure is only
                    // logged.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        PLog.error(TAG, "show exception dialog error", e);
                    }
                } else {
                    ToastUtils.showText(mContext.getString(R.string.player_fail));
                    FloatPlayer.dismiss(true, presenterKey);
                }
                return;
            }
        }
        if (param == null) {
            back(false);
            PLog.error(TAG, "uiParams is null", new NullPointerException());
            return;
        }
        // The player learns whether it opens in the float window (play mode 1) and whether
        // playback has already moved to the background.
        param.isFloat = model.getPlayMode() == 1;
        param.backgroundPlay = backgroundPlayEntered;
        VideoInfoKt.getPlaySpeed(currentVideo.getVideoInfo());
        param.audioMode = audioOnly;
        // Loop mode is the model's cycle state (0 single repeat, 1 sequential, 2 list loop, 3
        // shuffle).
        param.loopMode = model.getCycleState();
        param.encryptIndex = encryptIndex;
        param.startTime = startTime;
        fromSource = param.from;
        // decoder core handed to the player: 2000 for web videos, otherwise 1004 or 1008
        boolean webType = VideoInfoKt.isTypeOne(currentVideo.getVideoInfo());
        // Decoder choice: web type gives 2000; audio-only gives 1004; otherwise the saved decoder
        // type decides, where 2 gives 1004, 0 gives 1004 when there is no PlayerHost or it prefers
        // the soft decoder and 1008 otherwise, and any other value keeps 1008. E.g. a local video
        // with saved type 1 plays with 1008.
        int decoderType = 1008;
        if (webType) {
            decoderType = 2000;
        } else if (!audioOnly) {
            int type;
            // A missing saved decoder type counts as 0.
            if (currentVideo.getVideoInfo().getHistoryInfo().getDecoderType() != null) {
                type = currentVideo.getVideoInfo().getHistoryInfo().getDecoderType();
            } else {
                type = 0;
            }
            if (type != 2) {
                if (type == 0) {
                    PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
                    if (playerHost == null || playerHost.preferSoftDecoder()) {
                        decoderType = 1004;
                    }
                }
            } else {
                decoderType = 1004;
            }
        } else {
            decoderType = 1004;
        }
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        SiteInfo siteInfo = currentVideo.getSiteInfo();
        // Only for entries with a site URL: the favicon is fetched while the entry has no icon,
        // and loadCover's result decides whether the site dialog is still needed on back.
        if (siteInfo != null && !TextUtils.isEmpty(siteInfo.getUrl())) {
            if (siteInfo.getIcon() == null) {
                loadSiteIcon(siteInfo);
            }
            playerHost.loadCover(siteInfo.getUrl(), result -> setSiteIconChecked(result));
        }
        param.decoderType = decoderType;
        // Cast is offered only when the host enables it, the params allow it, the video is neither
        // downloaded nor live, and its audio was not found unsupported.
        controlsEnabled = playerHost.isCastEnabled() && !currentVideo.isDownloaded() && !currentVideo.isLive()
                && param.castEnabled && eac3Supported;
        if (firstStart) {
            muted = param.mute;
        }
        if (restoring) {
            restoring = false;
        }
        // getProgress holds the saved speed, which onPrepared passes to setPlaybackSpeed; e.g. 1.5
        // marks the speed as changed, 1.0 does not.
        speedChanged = currentVideo.getProgress() != 1.0F;
        // The wrapper outlives a video switch; only its context is refreshed, since the presenter
        // may have moved between an activity and the application context.
        if (playerWrapper == null) {
            playerWrapper = new LocalMediaPlayerWrapper(mContext, presenterKey);
        } else {
            playerWrapper.setContext(mContext);
        }
        // Render type 0 from API 24 on, or when the host does not ask for a TextureView; 1 only on
        // older devices that do.
        param.renderType = sdkInt >= 24 || !playerHost.useTextureView() ? 0 : 1;
        param.setVideoInfo(currentVideo);
        // The saved position key lets the new player resume where this video was left.
        playerWrapper.createPlayer(param, currentVideo.getVideoInfo().getHistoryInfo().getPositionKeyValue());
        // Both listener roles go to this presenter; see the PlayerEvents and PlayerStateListener
        // methods.
        playerWrapper.setPlayerListener(this);
        playerWrapper.setStateListener(this);
        justSwitched = false;
        if (playerView != null) {
            playerView.setCastVisible(controlsEnabled && !currentVideo.isPrivateVideo());
            playerView.setSubtitleEnabled(!audioOnly);
            // The playlist button appears only when the params allow it and there is more than one
            // entry.
            playerView.setPlaylistVisible(param.isShowVideoList && model.getVideoInfos().size() > 1);
            playerView.setMoreVisible(playerHost.isShareEnabled() && !currentVideo.isPrivateVideo());
            playerView.refreshTitleBar();
        }
        // Components subscribed through ChangeListener learn that playback started.
        ChangeListener listener = ServiceLocator.find(ChangeListener.class);
        if (listener != null) {
            listener.onChanged("start_play", true);
        }
        // Closes the t0 mark of the load timing started in initPlayer or reset; the result is
        // reported through reportPlayPrepare.
        TimeMonitor timeMonitor = TimeMonitorManager.getInstance().find(playSource);
        if (timeMonitor != null) {
            timeMonitor.record("t0", true, (itemType, act, duration) -> reportPlayPrepare(itemType, act, duration));
        }
        if (playerWrapper != null) {
            // Downloaded entries show a thumbnail built from the video's source as cover.
            if (currentVideo.isDownloaded()) {
                if (playerView != null) {
                    playerView.setCover(YoutubeThumbnails.thumbnailUrl(currentVideo.getSource()), audioOnly);
                }
            }
            // Playback starts inside the host's container; with no host, as during background
            // play, null is passed.
            playerWrapper.playWithContainer(mPlayerUI);
        } else {
            PLog.error(TAG, "PlayerWrapper is null", new NullPointerException("PlayerWrapper is null"));
        }
        if (nightMode) {
            if (playerView != null) {
                playerView.setNightMode(true);
            }
        }
        // The host is told the id of the video now playing when the record has one.
        if (currentVideo != null && currentVideo.getVideoInfo().getId() != null) {
            playerHost.startPlaying(currentVideo.getVideoInfo().getId());
        }
        firstStart = false;
    }

    public void setTrackListener(TrackChangeListener trackChangeListener) {
        trackListener = trackChangeListener;
    }

    /** The player tag under the name the float window and dialogs use. */
    public String getSessionTag() {
        return presenterKey;
    }

    public String getPresenterKey() {
        return presenterKey;
    }

    /**
     * Runs when the page becomes visible: resumes a player that is not playing during a
     * float-permission request, builds a video deferred by backToVideoMode(true), and stops
     * VideoPlayerService because the page is in front again.
     */
    public void onStart() {
        if (FloatPermission.isAuthorizing() && !isPlaying()) {
            start();
        }
        if (pendingVideoPrepare) {
            pendingVideoPrepare = false;
            preparePlayerInfo(mContext, mPlayerUI, currentVideo);
        }
        if (backgroundPlaying) {
            backgroundPlaying = false;
            VideoPlayerService.stop(mContext);
            clearPlayerListener();
        }
    }

    /**
     * Moves delta entries through the playlist, e.g. 1 for next and -1 for previous; refused
     * during A-B repeat. The old video's position is saved first unless it completed, then
     * model.playOffset changes the position.
     */
    public void stepPlaylist(int delta) {
        if (isAbBlocked()) {
            return;
        }
        if (model != null && playerWrapper != null && currentVideo != null) {
            if (!completed) {
                saveHistoryPosition();
            }
            model.playOffset(delta);
        }
    }

    /*返回退出播放*/
    public void back() {
        back(true);
    }

    /**
     * Get player speed.
     */
    public float getSpeed() {
        if (currentVideo == null) {
            return 1.0F;
        }
        return VideoInfoKt.getPlaySpeed(currentVideo.getVideoInfo());
    }

    /**
     * Called when the activity restarts; a non-activity context throws a RuntimeException.
     */
    public void onRestart(Context context, PlayerViewHost playerViewHost) {
        PLog.debug(TAG, "onRestart");
        this.mContext = context;
        if (!(context instanceof Activity)) {
            throw new RuntimeException("The context must be activity's content!");
        }
        mPlayerUI = playerViewHost;
        if (model == null) {
            PLog.error(TAG, "PlayerModel is null", new NullPointerException("PlayerModel is null"));
            return;
        }
        // In full screen, a wrapper whose surface was destroyed is reattached at the saved
        // position; otherwise playback resumes if it was playing before the stop.
        if (playerWrapper != null && model.getPlayMode() == 0) {
            if (playerWrapper.isOutputSurfaceDestroyed()) {
                playerWrapper.setOutputSurface(playerViewHost.getPlayerViewContainer(), false,
                        (int) currentVideo.getVideoInfo().getHistoryInfo().getCurrentPos());
            } else if (wasPlaying) {
                wasPlaying = false;
                playerWrapper.start();
            }
        }
        // Coming back to the activity while the float window plays returns playback to full
        // screen; onStart is not run in that case.
        if (model.getPlayMode() == 1) {
            FloatPlayer.closeReason = "auto";
            exitFloatMode();
            return;
        }
        onStart();
    }

    /**
     * Rebuilds the player with new params; the switch end type is non-terminal, so the presenter
     * stays registered.
     */
    public void switchVideo(PlayerParams params) {
        PLog.debug(TAG, "switchVideo with bundle");
        if (model != null) {
            destroyPlayer("switch");
            model.setPlayerParams(params);
            preparePlayerInfo(mContext, mPlayerUI, model.getCurrentVideo());
            if (mPlayerUI != null) {
                mPlayerUI.onPlayerSwitch();
            }
        }
    }

    /**
     * The host decides how to leave; backPressed makes the stop that follows skip auto float.
     * Nothing happens without a host.
     */
    public void back(boolean fixControl) {
        if (mPlayerUI != null) {
            backPressed = true;
            mPlayerUI.onBackEvent(fixControl);
        }
    }

    /**
     * Subtitle offset from the current video's history, 0 while nothing is loaded.
     */
    public long getSubtitleOffset() {
        return getCurrentVideo() != null
                ? getCurrentVideo().getVideoInfo().getHistoryInfo().getSubbtitleOffset().longValue() : 0L;
    }

    /**
     * Play media at position.
     */
    public void playIndex(int index) {
        if (isAbBlocked()) {
            return;
        }
        if (model != null && playerWrapper != null) {
            if (!completed) {
                saveHistoryPosition();
            }
            model.jumpTo(index);
        }
    }

    /**
     * Each check may open a dialog that takes over the back action; only when none did does the
     * player close.
     */
    public void tryBack() {
        if (!checkLoadTimeout() && !showSiteDialog() && !showExitGuide()) {
            back();
        }
    }

    @Nullable
    public TrackGroup2 getTrackInfo() {
        if (playerWrapper != null) {
            return playerWrapper.getFilteredTrackInfo();
        }
        return null;
    }

    /**
     * Audio-only mode does not survive recreation: when the saved state had it, the service is
     * stopped and the mode switched off. The saved screen orientation is requested again.
     */
    public void restoreState(PlayerView.SavedState savedState) {
        PLog.debug(TAG, "onRestoreInstanceState");
        if (model != null) {
            audioOnly = savedState.mVideoToAudio;
            if (audioOnly) {
                VideoPlayerService.stop(mContext);
                clearPlayerListener();
                audioOnly = false;
            }
            currentVideo = model.getCurrentVideo();
            restoring = true;
            orientationMode = savedState.mOrientationMode;
            applySavedOrientation(savedState.mCurrentOrientation);
        }
    }

    /**
     * The volume goes to the player as a percentage through VolumeUtils.volumeToPercent, and to
     * VolumeUtils under the current play type name.
     */
    public void setVolume(int volume) {
        EventTracker.event("play_action").put("type", "video")
                .put("from", isAudioOnly() ? "audio_play" : "video_play").put("act", "SysVol").send(5);
        if (playerWrapper != null) {
            playerWrapper.setVolume(VolumeUtils.volumeToPercent(volume));
        }
        VolumeUtils.setVolume(volume, getPlayTypeName());
    }

    @Override
    public void onSourceChanged(boolean reset, @NonNull TrackGroup2 trackGroup, boolean changed) {
        if (trackListener != null) {
            trackListener.onTracksChanged();
        }
        VideoHistoryInfo historyInfo = getCurrentVideo().getVideoInfo().getHistoryInfo();
        List<TrackItem> audioTracks = trackGroup.audioTracks;
        // The saved audio track is reselected only when a track with that id exists in the new
        // group.
        if (audioTracks != null && audioTracks.size() > 0 && !TextUtils.isEmpty(historyInfo.getAudioTrackId())) {
            boolean found = false;
            for (TrackItem item : trackGroup.audioTracks) {
                if (TextUtils.equals(item.id, historyInfo.getAudioTrackId())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                playerWrapper.selectAudioTrack(historyInfo.getAudioTrackId());
            }
        }
        // A track counts as playable unless its MIME type is audio/eac3, audio/eac3-joc or
        // audio/true-hd; e.g. tracks [eac3, aac] keep eac3Supported true, while [eac3] alone with
        // a pending codec turns cast off and shows the tip.
        boolean hasPlayableAudio = false;
        if (trackGroup.audioTracks != null && trackGroup.audioTracks.size() > 0) {
            for (TrackItem item : trackGroup.audioTracks) {
                String mime = item.mimeType;
                if (!"audio/eac3".equals(mime) && !"audio/eac3-joc".equals(mime) && !"audio/true-hd".equals(mime)) {
                    hasPlayableAudio = true;
                }
            }
        }
        if (!TextUtils.isEmpty(pendingAudioCodec) && !hasPlayableAudio) {
            eac3Supported = false;
            if (playerView != null) {
                playerView.setCastVisible(false);
            }
            ToastUtils.showText(String.format(mContext.getResources().getString(R.string.not_supported_eac3_tip),
                    pendingAudioCodec));
            pendingAudioCodec = null;
            EventTracker.event("play_action").put("type", "video").put("from", "video_play")
                    .put("act", "eac3_not_supported").send(5);
        } else {
            eac3Supported = true;
        }
    }

    /**
     * Get subtitle track.
     */
    @Nullable
    public SubtitleEntity getSubtitleTrack() {
        return playerView != null ? playerView.getSubtitleEntity() : null;
    }

    /**
     * Runs when the page returns: leaves the float window unless a mode switch is in progress, and
     * finishes an error whose feedback page has now closed.
     */
    public void onResume() {
        PLog.debug(TAG, "onResume");
        if (model == null) {
            PLog.error(TAG, "PlayerModel is null", new NullPointerException());
            return;
        }
        if (playerView != null) {
            playerView.onResume();
        }
        if (FloatPlayer.isShowing() && !model.isPlayModeSwitching()) {
            exitFloatMode();
        }
        if (pendingErrorRetry) {
            pendingErrorRetry = false;
            handlePlayerError();
        }
    }

    /**
     * Receives the record resolved by resolveVideoInfo, makes it the current entry, stamps its
     * play time and starts it.
     */
    public void loadVideoInfo(@NonNull PlayerUIEntity videoEntity) {
        model.updateList(videoEntity);
        currentVideo = videoEntity;
        long currentTime = System.currentTimeMillis();
        currentVideo.getVideoInfo().getHistoryInfo().setPlayTime(currentTime);//更新历史播放时间
        // Downloaded entries are tagged with the media source youtube.
        if (currentVideo.isDownloaded()) {
            currentVideo.setMediaSource("youtube");
        }
        PlayerParams param = model.getPlayerParams();
        // Source and referrer go to the FullscreenController; without params empty values are
        // logged.
        FullscreenController historyListener = ServiceProvider.provide(FullscreenController.class);
        if (param != null && currentVideo != null) {
            historyListener.logEvent(param.from, VideoInfoKt.getReferrer(currentVideo.getVideoInfo()),
                    PrefixUtils.isPrefixThree(param.from));
        } else {
            historyListener.logEvent("", null, PrefixUtils.isPrefixThree(null));
        }
        // Orientation changes reported later trigger onHistoryPositionLoaded, which lays the
        // controls out again.
        historyListener.setOrientationCallback(key -> onHistoryPositionLoaded(key));
        PLog.debug(TAG, "updateHistoryInfo current position="
                + videoEntity.getVideoInfo().getHistoryInfo().getCurrentPos());
        // Rotation is requested before startPlayback creates the player.
        updateOrientationAdapter();
        startPlayback();
    }

    public void backFromCast() {
        if (mPlayerUI != null) {
            backPressed = true;
            mPlayerUI.onCastBackEvent();
        }
    }

    public PlayerUIEntity getCurrentVideo() {
        return currentVideo;
    }

    /*保存操作数据*/
    public void saveState(PlayerView.SavedState outState) {
        PLog.debug(TAG, "onSaveInstanceState");
        if (model != null) {
            if (saveRunnable == null) {
                saveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        new ObjectCache<>().save("videolist", model.getVideoInfos());
                    }
                };
            }
            DelayedExecutor.post(0, saveRunnable);
            outState.mCurrentPlayingPosition = model.getCurrentPos();
            outState.mVideoToAudio = audioOnly;
            outState.mOrientationMode = orientationMode;
            if (mContext != null) {
                outState.mCurrentOrientation = mContext.getResources().getConfiguration().orientation;
            }
        }
    }

    public void setAbRange(long start, long end) {
        this.abStart = start;
        this.abEnd = end;
    }

    /**
     * Returns from audio-only mode. Without a backup list the activity finishes. With newTask
     * during background play only the background play ends. Otherwise the full list is restored,
     * the current entry found again in it, and the player rebuilt as video, either now or on the
     * next onStart.
     */
    public void backToVideoMode(boolean newTask) {
        PLog.debug(TAG, "backToVideoMode");
        if (videoPlaylistBackup == null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        if (backgroundPlayEntered && newTask) {
            stopBackgroundPlay();
            return;
        }
        EventTracker.event("play_action").put("type", "video").put("from", "audio_play")
                .put("act", "back_to_video").send(5);
        model.setVideoList(videoPlaylistBackup);
        // indexOf keeps the position on the current video, e.g. entry 3 of the full list even if
        // it was entry 1 of the audio list.
        model.setCurrentPos(model.getVideoInfos().indexOf(currentVideo));
        if (mContext instanceof Activity && currentVideo != null) {
            VideoPlayerService.stop(mContext);
            if (playerWrapper != null) {
                saveHistoryPosition();
                // The position key is copied into history so the rebuilt player resumes at the
                // same point.
                currentVideo.getVideoInfo().getHistoryInfo().setPositionKeyValue(playerWrapper.getCurrentPositionKey());
                backgroundPlaying = false;
                audioOnly = false;
                justSwitched = true;
                // The video's controls are built again, as for a page opened afresh (audio mode hid some).
                playerWrapper.releaseControllers();
                // to_video is non-terminal, so the presenter stays registered.
                destroyPlayer("to_video");
                if (newTask) {
                    pendingVideoPrepare = true;
                } else {
                    preparePlayerInfo(mContext, mPlayerUI, currentVideo);
                }
            }
        }
        // Both lists are dropped, so until the next switch to audio backToVideoMode only finishes
        // the activity.
        videoPlaylistBackup = null;
        audioOnlyList = null;
    }

    /**
     * Get play list.
     */
    public List<PlayerUIEntity> getPlaylist() {
        if (model != null) {
            return model.getVideoInfos();
        }
        return null;
    }

    /**
     * Host stop handling: audio mode keeps playing through the service; a deliberate back, opening
     * in music or casting skips everything; otherwise the player may float, and in full screen it
     * is paused, its position saved and the wrapper released.
     */
    public void onStopPlayback(boolean isFullScreenInvisible) {
        PLog.debug(TAG, "onStop");
        boolean audio = this.audioOnly;
        if (audio) {
            backgroundPlaying = true;
        }
        if (floatExitPending) {
            floatExitPending = false;
        }
        // Precedence is (backPressed and not audio) or openingInMusic or skipStopHandling; all
        // three flags clear together, so each skip lasts one stop.
        if (backPressed && !audio || openingInMusic || skipStopHandling) {
            backPressed = false;
            openingInMusic = false;
            skipStopHandling = false;
            return;
        }
        // In audio-only mode VideoPlayerService is started with this tag instead of pausing.
        if (audio) {
            if (mContext == null) {
                PLog.error(TAG, "mContext is null", new NullPointerException());
            } else {
                VideoPlayerService.start(mContext, presenterKey, true);
            }
            return;
        }
        // Auto float only when floating play is enabled, the wrapper allows it and the caller did
        // not report the full screen as invisible.
        if (PlaySettings.isFloatingPlayEnabled()) {
            if (playerWrapper != null && playerWrapper.isAutoFloatAllowed() && !isFullScreenInvisible) {
                requestAutoFloat(false, false);
            }
        }
        // Full screen only (play mode 0): wasPlaying records whether onRestart should resume, and
        // a missing history record is created before the position is stored.
        if (playerWrapper != null && model.getPlayMode() == 0) {
            wasPlaying = isPlaying();
            playerWrapper.pause();
            VideoHistoryInfo historyInfo = currentVideo.getVideoInfo().getHistoryInfo();
            if (historyInfo == null) {
                historyInfo = PlayerVideoDataController.getInstance().createHistoryInfo(currentVideo.getVideoInfo());
                currentVideo.getVideoInfo().setHistoryInfo(historyInfo);
            }
            historyInfo.setCurrentPos(playerWrapper.getCurrentPosition());
            historyInfo.setPositionKeyValue(playerWrapper.getCurrentPositionKey());
            playerWrapper.release();
        }
        if (playerView != null) {
            playerView.onStop();
        }
        // Reached by every stop that was not skipped and not audio-only.
        saveHistory();
    }

    /**
     * Copies the wrapper's position and position key into the current history; needs both
     * currentVideo and playerWrapper.
     */
    public final void saveHistoryPosition() {
        VideoHistoryInfo videoHistoryInfo = currentVideo.getVideoInfo().getHistoryInfo();
        videoHistoryInfo.setCurrentPos(playerWrapper.getCurrentPosition());
        videoHistoryInfo.setPositionKeyValue(playerWrapper.getCurrentPositionKey());
    }

    public boolean isPrepared() {
        if (playerWrapper != null) {
            return playerWrapper.isPrepared();
        }
        return false;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * Create audio file from video file.
     */
    public void openInMusic() {
        PLog.debug(TAG, "openInMusic");
        EventTracker.event("play_action").put("type", "video").put("from", "audio_play")
                .put("act", "open_in_music").send(5);
        if (currentVideo.getVideoInfo().getDurationTime() <= 5000L
                && !currentVideo.getVideoInfo().getPath().endsWith(".flv")) {
            ToastUtils.showResText(R.string.tip_video_transform_audio_too_short);
            return;
        }
        openingInMusic = true;
        playerWrapper.pause();
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        if (playerHost != null) {
            playerHost.showPaymentTip(mContext, currentVideo.getVideoInfo().getPath(),
                    Mp3ConvertOperator.getOutputPath(currentVideo.getVideoInfo().getPath()), () -> nullSiteCallback());
        }
    }

    /**
     * Play button: when the video is playing and controls exist, pendingPauseCallback lets
     * onPlayerPause show the controls; the state change itself is left to the wrapper's
     * updateProgress.
     */
    public void togglePlayPause() {
        if (playerWrapper != null) {
            if (playerWrapper.isPlaying() && playerView != null) {
                pendingPauseCallback = true;
            }
            playerWrapper.updateProgress();
        }
    }

    /**
     * Flips the favourite state and logs it; with a player it also saves the position, fills a
     * missing duration from the player and notifies the history host and UI listener.
     */
    public void toggleFavorite() {
        PlayHistoryListener favoriteHost = ServiceProvider.provide(PlayHistoryListener.class);
        if (favoriteHost != null && currentVideo != null) {
            // The favourite state is the video's place in the collection (setCollection / getIsInCollection).
            boolean favorite = !VideoInfoKt.getIsInCollection(currentVideo.getVideoInfo());
            VideoInfoKt.setCollection(currentVideo.getVideoInfo(), favorite);
            String act = favorite ? "add_favorites" : "remove_favorites";
            EventTracker.event("play_action").put("type", "video").put("from", getPlayTypeName())
                    .put("act", act).send(5);
            if (playerWrapper != null) {
                saveHistoryPosition();
                // A duration of 0 or less was never stored, so the player's duration is used.
                if (currentVideo.getVideoInfo().getDurationTime() <= 0L) {
                    currentVideo.getVideoInfo().setDurationTime(playerWrapper.getDuration());
                }
                favoriteHost.onVideoChanged(presenterKey, favorite, currentVideo);
                if (uiListener != null) {
                    uiListener.onFavoriteStateChange(favorite);
                }
            }
        }
    }

    public void setLanguage(LanguageModel language) {
        if (playerView != null) {
            playerView.setLanguage(language);
        }
    }

    /**
     * Requests a screen rotation that fits the video and returns 1 when it did, else 0. Nothing
     * happens when shouldSkipOrientationAdapter says so, in audio mode, or without an activity.
     */
    public int updateOrientationAdapter() {
        boolean skip = shouldSkipOrientationAdapter();
        orientationState = 0;
        if (skip) {
            return 0;
        }
        if (mContext instanceof Activity && !audioOnly) {
            if (currentVideo == null) {
                return 0;
            }
            VideoInfo videoInfo = currentVideo.getVideoInfo();
            int rotationDegrees = videoInfo.getRotationDegrees();//旋转角度
            int width = videoInfo.getWidth();
            int height = videoInfo.getHeight();
            PLog.debug(TAG, "orientationAdapter rotationDegrees=" + rotationDegrees + " isOrientationAdapter="
                    + orientationState + " width=" + width + " height=" + height);
            int orientation = mContext.getResources().getConfiguration().orientation;
            // Downloaded entries always want landscape: in portrait, 6
            // (SCREEN_ORIENTATION_SENSOR_LANDSCAPE) is requested.
            if (currentVideo.isDownloaded()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) mContext).setRequestedOrientation(6);
                    orientationState = 1;
                }
                return orientationState;
            }
            // Rotation 90 or 270 means a turned frame: in landscape 7
            // (SCREEN_ORIENTATION_SENSOR_PORTRAIT) is requested. Rotation 0 or 180 compares width
            // and height: e.g. 1920x1080 in portrait asks for landscape, 720x1280 in landscape
            // asks for portrait, and a square video counts as landscape.
            if (rotationDegrees != 0 && rotationDegrees != 180) {
                if ((rotationDegrees == 90 || rotationDegrees == 270)
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) mContext).setRequestedOrientation(7);
                    orientationState = 1;
                }
            } else if (width >= height && orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(6);
                orientationState = 1;
            } else if (width < height && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(7);
                orientationState = 1;
            }
            return orientationState;
        }
        return 0;
    }

    public void setPlayerOption(String option) {
        if (playerWrapper != null) {
            playerWrapper.setOption(option);
        }
    }

    /**
     * Sets the loop mode (0 single repeat, 1 sequential, 2 list loop, 3 shuffle), applies it to
     * player and model, shows its toast, reports it and tells the UI listener; mode -1 means the
     * next one in the cycle. Nothing happens without a context or model.
     */
    public void setLoopMode(int mode, String source) {
        if (mContext == null) {
            return;
        }
        if (model != null) {
            // Cycle order from the current state is 0 -> 3 -> 1 -> 2 -> 0, so e.g. shuffle (3)
            // goes to sequential (1); an unknown state also goes to 3.
            if (mode == -1) {
                int current = model.getCycleState();
                if (current == 3) {
                    mode = 1;
                } else if (current == 1) {
                    mode = 2;
                } else if (current == 2) {
                    mode = 0;
                } else {
                    mode = 3;
                }
            }
            String loopStatus;
            // Only single repeat loops in the player itself; sequential turns auto-next off and
            // list loop turns it on, while shuffle leaves auto-next as it was.
            switch (mode) {
                case 0:
                    //单曲循环
                    if (playerWrapper != null) {
                        playerWrapper.setLooping(true);
                    }
                    ToastUtils.showText(mContext.getString(R.string.video_more_repeat_current));
                    loopStatus = "2  ";
                    break;
                case 1:
                    //顺序播放
                    if (playerWrapper != null) {
                        playerWrapper.setLooping(false);
                    }
                    model.setAutoNextEnabled(false);
                    ToastUtils.showText(mContext.getString(R.string.video_more_loop_none));
                    loopStatus = "1  ";
                    break;
                case 3:
                    //随机播放
                    if (playerWrapper != null) {
                        playerWrapper.setLooping(false);
                    }
                    ToastUtils.showResText(R.string.video_shuffle_play);
                    loopStatus = "4  ";
                    break;
                default:
                    //列表循环
                    if (playerWrapper != null) {
                        playerWrapper.setLooping(false);
                    }
                    model.setAutoNextEnabled(true);
                    ToastUtils.showText(mContext.getString(R.string.video_more_loop_all));
                    loopStatus = "3 ";
                    break;
            }
            model.setCycleState(mode);
            EventTracker.event("play_action").put("type", "video").put("from", getPlayTypeName())
                    .put("act", source).put("state", loopStatus).send(5);
            if (uiListener != null) {
                uiListener.onLoopModeChange(mode);
            }
        }
    }

    public boolean isSpeedChanged() {
        return speedChanged;
    }

    /**
     * Pauses and marks wasPlaying, so onRestart resumes playback.
     */
    public void pauseForRestart() {
        wasPlaying = true;
        pause();
    }

    public void cycleLoopMode(String source) {
        setLoopMode(-1, source);
    }

    /**
     * True when a converted audio output already exists for the current path.
     */
    public boolean isAudioFile() {
        return Mp3ConvertOperator.hasOutput(currentVideo.getVideoInfo().getPath());
    }

    /**
     * Ends the current player, saving history first. End types normal, error and complete are
     * terminal: they also release the media session, drop wrapper and view, reset the model to
     * full-screen mode and unregister the presenter. Any other end type (switch, to_audio,
     * to_video, recreate, download_ffmpeg_success) only clears speedChanged, so a new player can
     * be prepared at once.
     */
    public void destroyPlayer(String endType) {
        PLog.debug(TAG, "performDestroy endType=" + endType);
        saveHistory();
        restoring = false;
        firstFrameHandled = false;
        if (playerWrapper != null) {
            playerWrapper.destroyPlayer(endType);
        }
        if (!"normal".equals(endType) && !"error".equals(endType) && !"complete".equals(endType)) {
            resetSpeedChanged();
        } else {
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }
            playerWrapper = null;
            if (model != null) {
                model.setPlayMode(0);
                model.setPlayModeSwitching(false);
            }
            clearView();
            // The equalizer is released only while the host reports it open.
            if (ServiceProvider.provide(PlayerHost.class).isEqualizerOpen()) {
                EqualizerPresenter.getInstance().release();
            }
            // Destruction of a downloaded entry's player is announced on the EventBus.
            if (isYoutubeVideo()) {
                EventBus.getDefault().post("youtube_webview_player_destroy");
            }
            dialog = null;
            instance = null;
            presenters.remove(presenterKey);
        }
        // Reset in every case: rotation state, both speeds to 1.0, audio effects and any repeat.
        orientationState = 0;
        playbackSpeed = 1.0F;
        lastSpeed = 1.0F;
        VolumeUtils.releaseEffects();
        VideoRepeatHelper.stopRepeat();
    }

    public void toggleMute() {
        toggleMuteFrom(getPlayTypeName());
    }

    /**
     * Creates the media session on first use, mapping headset previous, pause, play and next to
     * this presenter and logging each; a failing createSession is only printed. Title, duration
     * and saved position are pushed on every call, then the session is activated.
     */
    public final void startMediaSession() {
        if (mContext == null) {
            return;
        }
        if (mediaSession == null) {
            MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
                @Override
                public void onSkipToPrevious() {
                    EventTracker.event("earphone_action").put("act", "pre").send();
                    VideoPlayerPresenter.this.playPrevious();
                }

                @Override
                public void onPause() {
                    EventTracker.event("earphone_action").put("act", "pause").send();
                    VideoPlayerPresenter.this.pause();
                }

                @Override
                public void onPlay() {
                    EventTracker.event("earphone_action").put("act", "play").send();
                    VideoPlayerPresenter.this.start();
                }

                @Override
                public void onSkipToNext() {
                    EventTracker.event("earphone_action").put("act", "next").send();
                    VideoPlayerPresenter.this.playNext();
                }
            };
            mediaSession = new MediaSessionManager(mContext, "video", callback);
            try {
                mediaSession.createSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentVideo != null) {
            if (mediaSession != null) {
                mediaSession.updateMetadata(currentVideo.getVideoInfo().getTitle(), "", "",
                        currentVideo.getVideoInfo().getDurationTime());
                mediaSession.updatePlaybackState(3, currentVideo.getVideoInfo().getHistoryInfo().getCurrentPos());
            }
        }
        if (mediaSession != null) {
            mediaSession.activate();
        }
    }

    public void notifyPlayCallback() {
        if (playCallback != null) {
            playCallback.invoke(fromSource, presenterKey);
        }
    }

    /**
     * Flips mute and shows the matching toast; without a context the toast is skipped but the
     * state still changes.
     */
    public void toggleMuteFrom(String from) {
        setMuteState(!muted, from);
        Context context = mContext;
        if (context == null) {
            return;
        }
        ToastUtils.showText(context.getString(muted ? R.string.video_more_sound_off : R.string.video_more_sound_on));
    }

    public void setDataSource(String source) throws IllegalArgumentException {
        if (playerWrapper != null) {
            playerWrapper.setDataSource(source);
        }
    }

    /**
     * In shuffle (cycle state 3) the model picks the next index, -1 meaning none; otherwise it
     * steps one forward.
     */
    public void playNext() {
        if (model != null) {
            if (model.getCycleState() == 3) {
                int nextIndex = model.getNextPlayedIndex();
                if (nextIndex != -1) {
                    playIndex(nextIndex);
                }
            } else {
                stepPlaylist(1);
            }
        }
    }

    /**
     * The event reports state 1 when night mode is on, 0 when off.
     */
    public void toggleNightMode() {
        if (mContext == null) {
            return;
        }
        nightMode = !nightMode;
        int state = 1;
        int tipRes;
        if (isNightMode()) {
            tipRes = R.string.video_tip_night_mode;
        } else {
            state = 0;
            tipRes = R.string.video_normal_mode;
        }
        ToastUtils.showText(mContext.getString(tipRes));
        if (playerView != null) {
            playerView.setNightMode(isNightMode());
        }
        EventTracker.event("play_action").put("type", "video").put("from", getPlayTypeName())
                .put("act", "night_mode").put("state", "" + state).send(5);
    }

    public boolean isBackgroundPlaying() {
        return backgroundPlaying;
    }

    /**
     * Shuffle goes back through the model's played order, -1 meaning there is nothing before;
     * other modes step one back.
     */
    public void playPrevious() {
        if (model != null) {
            if (model.getCycleState() == 3) {//随机
                int previousIndex = model.getLastPlayedIndex();
                if (previousIndex != -1) {
                    playIndex(previousIndex);
                }
            } else {
                stepPlaylist(-1);
            }
        }
    }

    /**
     * The speed is stored on the video record even without a player, so it applies when the video
     * is opened again; the player and speedChanged are updated only when a wrapper exists.
     */
    public void setSpeed(float speed) {
        EventTracker.event("play_action").put("type", "video").put("from", getPlayTypeName())
                .put("act", "speed_play").put("state", "" + speed).send(5);
        if (currentVideo != null) {
            currentVideo.setSpeed(speed);
            PlayerVideoDataController.getInstance().updatePlayerVideo(currentVideo);
        }
        if (playerWrapper != null) {
            ActionTracker.track("speed_play_count");
            speedChanged = true;
            playerWrapper.setPlaybackSpeed(speed);
        }
    }

    /** Opens the equalizer over the player, as the controller's equalizer button does. */
    public void showResumePrompt() {
        if (mContext == null) {
            return;
        }
        BaseMenuDialogFragment fragment = EqualizerDialogFragment.newInstance(isAudioOnly());
        fragment.setFullScreen(true);
        UiExtKt.showDialog(fragment, mContext);
    }

    /** Saves the current frame as a screenshot (the controller's screenshot button). */
    public void takeScreenshot() {
        if (playerWrapper != null) {
            playerWrapper.performScreenshot();
        }
    }

    public boolean isPlayerLoaded() {
        if (playerWrapper != null) {
            return playerWrapper.isLoaded();
        }
        return false;
    }

    /** Duration in ms; 0 while nothing is loaded (the float window then can't seek). */
    public int getDuration() {
        return playerWrapper != null ? (int) playerWrapper.getDuration() : 0;
    }

    /**
     * Whether the seek bar may seek, from the duration: 1 when the video has one, 0 when it is 0
     * (seeking unavailable, as the float window takes it), -1 while no player reports one.
     */
    public int getPlaybackState() {
        return Integer.signum(getDuration());
    }

    public boolean isDirectPlay() {
        return playerWrapper != null && playerWrapper.isDirectPlay();
    }

    public boolean isOutputSurfaceDestroyed() {
        return playerWrapper != null && playerWrapper.isOutputSurfaceDestroyed();
    }

    /** From the float window: back to the full-screen player; from full screen: leave playback. */
    public void backOrExit() {
        if (model != null && model.getPlayMode() == 1) {
            exitFloatClick();
        } else {
            tryBack();
        }
    }

    /**
     * Common end of a failed play: host and EventBus are told, the player is destroyed with the
     * terminal error type, the saved position is reset to 0 so the next open starts from the
     * beginning, and the page or float window closes.
     */
    public void handlePlayerError() {
        if (mPlayerUI != null) {
            mPlayerUI.onPlayerError();
        }
        EventBus.getDefault().post("player_ui_destroy_for_error");
        destroyPlayer("error");
        if (currentVideo != null) {
            VideoHistoryInfo videoHistoryInfo = currentVideo.getVideoInfo().getHistoryInfo();
            videoHistoryInfo.setCurrentPos(0L);
            videoHistoryInfo.setPositionKeyValue(null);
        }
        if (mContext instanceof Activity) {
            back(false);
        } else {
            FloatPlayer.dismiss(true, presenterKey);
        }
    }

    public void setVideoMode(int mode) {
        if (currentVideo != null) {
            currentVideo.getVideoInfo().getHistoryInfo().setVideoMode(mode);
        }
    }

    public boolean canUseMp3Converter() {
        return Mp3ConvertDialog.canUseMp3Converter(mContext, () -> { markFloatExit(); return Unit.INSTANCE; });
    }

    /**
     * Gate before loading: needs a video, a context and either a view host or background play.
     * Encrypted local files must verify and match the decrypt version; otherwise a toast shows and
     * the float window closes, or the page leaves (posted, or through the upgrade dialog). These
     * checks are skipped during background play.
     */
    public void preparePlayerInfo(Context context, PlayerViewHost playerViewHost, PlayerUIEntity videoInfo) {
        if (videoInfo != null && context != null && (backgroundPlayEntered || playerViewHost != null)) {
            PLog.debug(TAG, "preparePlayerInfo videoInfo:" + videoInfo);
            //以下为加密视频
            if (videoInfo.isLocal()) {
                encryptIndex = EncryptHelper.loadIndex(videoInfo.getVideoInfo().getPath(), false, context);
            }
            if (encryptIndex != null && !backgroundPlayEntered) {
                if (!encryptIndex.isVerifySuccess()) {
                    ToastUtils.showResText(R.string.player_ui_corrupted);
                    if (FloatPlayer.isShowing()) {
                        FloatPlayer.dismiss(true, presenterKey);
                        return;
                    }
                    new Handler().post(() -> backWithoutResult());
                    return;
                }
                if (!encryptIndex.isDecryptVersionFit()) {
                    ToastUtils.showResText(R.string.player_ui_upgrade);
                    if (FloatPlayer.isShowing()) {
                        FloatPlayer.dismiss(true, presenterKey);
                        return;
                    }
                    new PlayerUIUpgradeDialog(context, () -> backAfterUpgrade()).show();
                    return;
                }
            }
            // completed is cleared so position saving works again for the new video.
            completed = false;
            // 保存视频开始加载的时间
            startTime = SystemClock.elapsedRealtime();
            resolveVideoInfo(videoInfo);
        }
    }

    @Override
    public void onTitleChanged(String s) {
        // getInt throws JSONException both for non-JSON text and for a missing or non-integer key,
        // and such text is ignored; otherwise needRetry makes a failed download leave the player.
        try {
            // only the presence of key "1004" matters here
            new JSONObject(s).getInt("1004");
            needRetry = true;
            showUpgradeDialog();
        } catch (JSONException e) {
        }
    }

    /**
     * True when the selection is the stored external subtitle file rather than an embedded track.
     */
    public boolean hasSubtitleSelected() {
        if (currentVideo != null) {
            VideoHistoryInfo videoHistoryInfo = currentVideo.getVideoInfo().getHistoryInfo();
            String subPath = videoHistoryInfo.getSubbtitlePath();
            if (!TextUtils.isEmpty(subPath) && subPath.equals(videoHistoryInfo.getSelectSubtitleIdOrPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any earlier lookup is cancelled first so only the latest request loads. The load clock
     * starts unless the video is type two. A null result means the record could not be loaded: the
     * failure toast shows and the page closes.
     */
    public void resolveVideoInfo(PlayerUIEntity videoInfo) {
        cancelLoad();
        loadStartTime = !VideoInfoKt.isTypeTwo(videoInfo.getVideoInfo()) ? System.currentTimeMillis() : -1L;
        infoJob = PlayerVideoDataController.getInstance().selelctOrAddVideoInfo(videoInfo, new kotlin.jvm.functions.Function1<PlayerUIEntity, Unit>() {
            @Override
            public Unit invoke(PlayerUIEntity entity) {
                if (entity != null) {
                    VideoPlayerPresenter.this.loadVideoInfo(entity);
                } else {
                    ToastUtils.showText(VideoPlayerPresenter.this.mContext.getString(R.string.player_fail));
                    VideoPlayerPresenter.this.back(false);
                }
                return null;
            }
        });
    }

    /**
     * Shows the not-supported tip and returns true while A-B repeat is active; callers then return
     * without acting.
     */
    public boolean isAbBlocked() {
        if (abRepeatActive) {
            ToastUtils.showResText(R.string.video_tip_not_support_in_ab);
            return true;
        }
        return false;
    }

    /**
     * Returns whether updateOrientationAdapter should do nothing. Layout mode 2 follows the
     * system: it skips when accelerometer_rotation is 1 and proceeds when auto-rotate is off or
     * the setting is missing. Mode 1 never skips; any other mode, or no host, always skips.
     */
    public boolean shouldSkipOrientationAdapter() {
        boolean skip = true;
        if (mContext == null) {
            return true;
        }
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        if (playerHost != null) {
            int mode = playerHost.getLayoutRes();
            boolean followSystem = false;
            if (mode == 2) {
                try {
                    followSystem = Settings.System.getInt(mContext.getContentResolver(), "accelerometer_rotation") == 1;
                } catch (Settings.SettingNotFoundException ignored) {
                }
                return followSystem;
            }
            if (mode == 1) {
                skip = false;
            }
        }
        return skip;
    }

    /**
     * Moves the wrapper back from the float window into the full-screen container and shows the
     * controls; without a wrapper the page leaves instead.
     */
    public final void reEnterFullMode() {
        model.setPlayMode(0);
        // Downloaded entries get prepareYoutubeSwitch before moving, as in enterFloatMode.
        if (playerWrapper != null && currentVideo != null && currentVideo.isDownloaded()) {
            playerWrapper.prepareYoutubeSwitch();
        }
        if (playerWrapper != null) {
            PLog.debug(TAG, "reEnterFullMode->exitFloatScreen");
            // The full-screen container belongs to an activity; when only the application context
            // is left, the top activity is taken if there is one.
            if (!(mContext instanceof Activity)) {
                PLog.error(TAG, "mContext is Application", new IllegalStateException());
                if (ActivityStack.getInstance().getTopActivity() != null) {
                    mContext = ActivityStack.getInstance().getTopActivity();
                }
            }
            playerWrapper.startPlayerWithView(mContext, mPlayerUI.getPlayerViewContainer());
            FloatPlayer.dismiss(false, presenterKey);
            model.setPlayModeSwitching(false);
            if (playerView != null) {
                playerView.show();
                playerView.setCastVisible(controlsEnabled && !currentVideo.isPrivateVideo());
                if (model != null) {
                    playerView.setPlaylistVisible(model.getPlayerParams().isShowVideoList && model.getVideoInfos().size() > 1);
                }
            }
        } else {
            PLog.debug(TAG, "reEnterFullMode->startPlayer");
            back(false);
        }
    }

    /**
     * Empty codec names are ignored, so an earlier reported codec is not erased.
     */
    @Override
    public void onSubtitleChanged(String codec) {
        if (!TextUtils.isEmpty(codec)) {
            pendingAudioCodec = codec;
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void refreshPlayer() {
        if (playerWrapper != null) {
            playerWrapper.refresh();
        }
    }

    public void unregisterIdleObserver() {
        SleepHelper.getLiveData().removeObserver(idleObserver);
    }

    public boolean isLocalVideo() {
        if (currentVideo != null) {
            return currentVideo.isLocal();
        }
        return false;
    }

    /**
     * The same wrapper call onCompletion uses for single repeat.
     */
    public void replay() {
        if (playerWrapper != null) {
            playerWrapper.handlePlaybackComplete();
        }
    }

    public void hideMenus() {
        if (playerView != null) {
            playerView.dismissSettings();
        }
    }

    public boolean isLiveStream() {
        if (currentVideo != null) {
            return currentVideo.isLive();
        }
        return false;
    }

    public final void reportExit() {
        EventTracker.event("play_action").put("act", "exit").put("type", "video").put("from", fromSource).send(5);
    }

    public void clearView() {
        playerView = null;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Requests 6 (SCREEN_ORIENTATION_SENSOR_LANDSCAPE) for a saved landscape, 7
     * (SCREEN_ORIENTATION_SENSOR_PORTRAIT) for portrait, and nothing for an undefined orientation;
     * mContext must be an activity.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void applySavedOrientation(int orientation) {
        Activity activity;
        int requested;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity = (Activity) mContext;
            requested = 6;
        } else {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            activity = (Activity) mContext;
            requested = 7;
        }
        activity.setRequestedOrientation(requested);
    }

    /**
     * Called by the wrapper when playback starts: host and listener are told, the controls show
     * the state, the sleep observer and media session are refreshed and the FullscreenController
     * is switched on.
     */
    @Override
    public void onCompleted() {
        if (mPlayerUI != null) {
            mPlayerUI.onPlayerStart();
        }
        if (playerStateListener != null) {
            playerStateListener.onPlayerStart();
        }
        if (playerView != null) {
            playerView.setPlaying(playerWrapper.isPrepared());
        }
        updateIdleObserver();
        startMediaSession();
        ServiceProvider.provide(FullscreenController.class).setFullscreen(true, model.getPlayMode() == 1,
                audioOnly || isBackgroundPlaying());
    }

    /**
     * 1 without a player.
     */
    public int getAspectMode() {
        if (playerWrapper != null) {
            return playerWrapper.getDisplayMode();
        }
        return 1;
    }

    public final void resetSpeedChanged() {
        speedChanged = false;
    }

    public void clearPlayerListener() {
        playerStateListener = null;
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    /**
     * Observes the sleep timer only while it runs; otherwise the observer is removed so an old
     * timer cannot pause.
     */
    public void updateIdleObserver() {
        if (SleepHelper.isSleeping()) {
            SleepHelper.getLiveData().observeForever(idleObserver);
        } else {
            SleepHelper.getLiveData().removeObserver(idleObserver);
        }
    }

    @Override
    public void onSeekTo(int focusChange) {
        PLog.debug(TAG, "onPhoneStateChanged->focusChange=" + focusChange);
    }

    public void clearPositionListener() {
        positionListener = null;
    }

    public boolean isLoading() {
        if (playerWrapper != null) {
            return playerWrapper.isBuffering2();
        }
        return false;
    }

    /**
     * Writes the player's position and duration into the current record and saves it. A position
     * of 0 is not stored, so a player that never advanced keeps the earlier one; e.g. a saved
     * 60000 ms stays 60000 if the new player still reports 0. A duration of 0 is skipped the same
     * way. Nothing happens without a wrapper.
     */
    public final void saveHistory() {
        if (playerWrapper != null) {
            PlayerUIEntity video = currentVideo;
            if (playerWrapper.getCurrentPosition() != 0) {
                VideoHistoryInfo historyInfo = video.getVideoInfo().getHistoryInfo();
                historyInfo.setCurrentPos(playerWrapper.getCurrentPosition());
                historyInfo.setPositionKeyValue(playerWrapper.getCurrentPositionKey());
            }
            if (playerWrapper.getDuration() != 0L) {
                video.getVideoInfo().setDurationTime(playerWrapper.getDuration());
            }
            PlayerVideoDataController.getInstance().updatePlayerVideo(video);
        }
    }

    /** The wrapper reports the first frame's size and rotation through this. */
    @Override
    public void onSizeChanged(int width, int height, int rotation) {
        onRenderedFirstFrame(width, height, rotation);
    }

    /**
     * First frame: stores position and duration, resets the rotation flag, sets the container
     * background and posts to EventBus, then restores the video mode and the saved subtitle and
     * audio choices.
     */
    public void onRenderedFirstFrame(int width, int height, int rotation) {
        PLog.debug(TAG, "onRenderedFirstFrame");
        if (playerWrapper != null) {
            playerWrapper.onFirstFrame();
        }
        if (playerWrapper != null && currentVideo != null) {
            currentVideo.getVideoInfo().getHistoryInfo().setCurrentPos(playerWrapper.getCurrentPosition());
            currentVideo.getVideoInfo().setDurationTime(playerWrapper.getDuration());
        }
        orientationState = 0;
        if (mPlayerUI != null && playerWrapper != null) {
            mPlayerUI.getPlayerViewContainer().setBackgroundColor(Color.parseColor("#121212"));
            playerWrapper.setVideoSize(-1, -1);
        }
        EventBus.getDefault().post("render_video_first_frame");
        if (currentVideo == null) {
            return;
        }
        if (playerView != null) {
            Integer videoMode = currentVideo.getVideoInfo().getHistoryInfo().getVideoMode();
            // A video with no saved mode uses mode 1.
            playerView.setVideoModeIndex(videoMode != null ? videoMode.intValue() : 1);
            playerView.onGestureSeek(width, height, rotation);
        }
        String storedSubtitle = SubtitleController.INSTANCE.getSubtitlePath(presenterKey);
        VideoHistoryInfo historyInfo = currentVideo.getVideoInfo().getHistoryInfo();
        String selectSubtitleIdOrPath = historyInfo.getSelectSubtitleIdOrPath();
        // When history has no selection, the path SubtitleController stored for this tag is taken,
        // else the wrapper's default subtitle id.
        if (TextUtils.isEmpty(selectSubtitleIdOrPath)) {
            if (!TextUtils.isEmpty(storedSubtitle)) {
                historyInfo.setSelectSubtitleIdOrPath(storedSubtitle);
            } else if (playerWrapper.getFilteredTrackInfo() != null) {
                historyInfo.setSelectSubtitleIdOrPath(playerWrapper.getFilteredTrackInfo().subtitleId);
            }
        }
        // Compared with the selection read before it was filled, so the guide shows only when
        // history already held the stored path, not on the first fill.
        if (storedSubtitle != null && storedSubtitle.equals(selectSubtitleIdOrPath)) {
            SubtitleGuide.show(mContext);
        }
        // A null or non-number selection makes Integer.valueOf throw, so it goes to setSubtitle,
        // which clears embedded tracks and adds a file only when the path is not empty.
        try {
            // numeric ids are embedded tracks, anything else is an external subtitle path
            Integer.valueOf(historyInfo.getSelectSubtitleIdOrPath());
            playerWrapper.selectSubtitleTrack(historyInfo.getSelectSubtitleIdOrPath());
        } catch (Exception e) {
            setSubtitle(historyInfo.getSelectSubtitleIdOrPath(),
                    historyInfo.getSubbtitleOffset() != null ? historyInfo.getSubbtitleOffset().longValue() : 0L);
        }
        // Without a saved audio track the wrapper's default is recorded; a saved one is selected.
        String audioTrackId = historyInfo.getAudioTrackId();
        if (TextUtils.isEmpty(audioTrackId)) {
            if (playerWrapper.getFilteredTrackInfo() != null) {
                historyInfo.setAudioTrackId(playerWrapper.getFilteredTrackInfo().audioTrackId);
            }
        } else {
            playerWrapper.selectAudioTrack(audioTrackId);
        }
        // A nonzero audio offset of the entry is reapplied to the new player.
        if (currentVideo.getAudioOffset() != 0L) {
            playerWrapper.setAudioOffset(currentVideo.getAudioOffset());
        }
    }

    public void clearUiListener() {
        uiListener = null;
    }

    public boolean isRatePromptShown() {
        return ratePromptShown;
    }

    /**
     * Saves subtitle size and colour to the current record; does nothing while nothing is loaded.
     */
    public void setSubtitleStyle(int textSize, int color) {
        PlayerUIEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        VideoHistoryInfo historyInfo = video.getVideoInfo().getHistoryInfo();
        historyInfo.setSubbtitleTextSize(textSize);
        historyInfo.setSubttitleColor(color);
        PlayerVideoDataController.getInstance().updatePlayerVideo(video);
    }

    /**
     * Error path: while the upgrade dialog shows, handling waits for its cancel. Extra codes 400
     * to 499 first offer a network check in an activity, which may take over, or are handled at
     * once outside one. Then the feedback host gets the error; when it does not take it, the
     * failure toast shows and the player ends. The state listener hears of the error on every path
     * that reaches the end.
     */
    public void onError(int what, int extra, String msg, int errorCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    VideoPlayerPresenter.this.handlePlayerError();
                }
            });
            return;
        }
        if (extra >= 400 && extra < 500) {
            if (mContext instanceof Activity) {
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getTitle())
                        && ServiceLocator.find(PlayerHost.class).checkNetworkAndShow(mContext, currentVideo.getTitle(),
                        currentVideo.getSourceName(), () -> exitOnError())) {
                    return;
                }
            } else {
                handlePlayerError();
            }
        }
        PLog.warn(TAG, "onErrorListener what=" + what + " extra=" + extra + " msg=" + msg);
        if (!ServiceLocator.find(PlayerHost.class).tryOpenFeedback(getCurrentVideo(), errorCode, getFromSource(),
                new kotlin.jvm.functions.Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean handled) {
                        // Handled feedback for a play type whose name is not
                        // PrefixUtils.isPrefixTwo waits for onResume through pendingErrorRetry;
                        // otherwise the error ends at once.
                        if (handled && !PrefixUtils.isPrefixTwo(VideoPlayerPresenter.this.getPlayTypeName())) {
                            VideoPlayerPresenter.this.pendingErrorRetry = true;
                        } else {
                            VideoPlayerPresenter.this.handlePlayerError();
                        }
                        return null;
                    }
                })) {
            Context context = mContext;
            ToastUtils.showText(context.getString(R.string.player_fail));
            handlePlayerError();
        }
        if (playerStateListener != null) {
            playerStateListener.onPlayerError();
        }
    }

    public void clearTrackListener() {
        trackListener = null;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    /**
     * Hides the controls once the wrapper has rendered.
     */
    public void requestHideOverlay() {
        if (playerWrapper != null) {
            playerWrapper.runAfterRender(() -> hideOverlay());
        }
    }

    @Override
    public boolean isSeekable() {
        return playerWrapper != null && playerWrapper.isSeekable();
    }

    /** The play state changed: the controls show it again. */
    @Override
    public void onStateChanged() {
        if (playerView != null) {
            playerView.setPlaying(isPlaying());
        }
    }

    @Override
    public void onBuffering() {
        onMediaInfoBufferingStart();
    }

    /**
     * Float is allowed only when FloatPermission reports its permission flag.
     */
    public boolean isFloatDisabled() {
        return !FloatPermission.isPermissionFlagged();
    }

    public boolean isFloatAllowed() {
        return !isFloatDisabled();
    }

    /**
     * Cancels only a job that is still running, then forgets it.
     */
    public final void cancelLoad() {
        if (infoJob != null && infoJob.isActive()) {
            infoJob.cancel(null);
            infoJob = null;
        }
    }

    public boolean isJustSwitched() {
        return justSwitched;
    }

    public void setAspectRatio(int ratio) {
        if (playerWrapper != null) {
            playerWrapper.setAspectRatio(ratio);
        }
    }

    @Override
    public void pause() {
        if (playerWrapper != null) {
            playerWrapper.pause();
        }
    }

    /**
     * Opens the float window unless a switch is running, it is already floating or A-B repeat is
     * on. trigger 2 is the button, 1 a double click (remembered in PlaySettings), anything else
     * auto. With requestPermission the grant may come at once or later through
     * onFloatPermissionResult; without it, only an existing overlay permission lets it enter.
     */
    public void requestFloat(boolean requestPermission, int trigger, boolean closeActivity) {
        if (!model.isPlayModeSwitching() && model.getPlayMode() != 1) {
            if (isAbBlocked()) {
                return;
            }
            if (mPlayerUI != null) {
                mPlayerUI.onEnterFloat();
            }
            if (trigger == 1) {
                PlaySettings.putBoolean("has_double_click_float", Boolean.TRUE);
            }
            boolean granted = false;
            // The permission request reports double_click only for trigger 1, button otherwise.
            String permissionFrom = "double_click";
            String floatFrom;
            if (trigger == 2) {
                floatFrom = "button";
            } else if (trigger == 1) {
                floatFrom = "double_click";
            } else {
                floatFrom = "auto";
            }
            playingBeforeFloat = isPlaying();
            if (requestPermission) {
                if (trigger != 1) {
                    permissionFrom = "button";
                }
                if (mContext instanceof Activity) {
                    String from = floatFrom;
                    granted = FloatPermission.requestPermission((Activity) mContext, this, permissionFrom,
                            result -> onFloatPermissionResult(closeActivity, from, result));
                }
            } else {
                granted = FloatPermission.canDrawOverlays(mContext);
            }
            if (granted) {
                enterFloatScreen(closeActivity, floatFrom);
            }
        }
    }

    public boolean isYoutubeVideo() {
        if (currentVideo != null) {
            return currentVideo.isDownloaded();
        }
        return false;
    }

    /**
     * Seeks with mode 2.
     */
    public void seekTo(int position) {
        seekTo(position, 2);
    }

    @Override
    public boolean isPlaying() {
        if (playerWrapper != null) {
            return playerWrapper.isPlaying();
        }
        return false;
    }

    /** isPlaying under the name the dialogs and guides use. */
    public boolean isPlayingState() {
        return isPlaying();
    }

    /** pause under the name the dialogs use. */
    public void pausePlayback() {
        pause();
    }

    /** A guide that covers the player: playback pauses while it is up. */
    public void onScreenOff(boolean covered) {
        if (covered && isPlaying()) {
            pause();
        }
    }

    /** start under the names the controller uses after a replay or an ad countdown. */
    public void resumePlayer() {
        start();
    }

    public void onAdCountDownFinished() {
        start();
    }

    /** Set by the controller when one of its buttons was used. */
    public boolean controlTouched;

    public void setControlTouched(boolean touched) {
        controlTouched = touched;
    }

    /** Turning background play off releases it in the background; on the player page it goes back to the video. */
    public void setBackgroundPlay(boolean enabled) {
        if (!enabled && backgroundPlaying) {
            stopBackgroundPlay();
        } else if (!enabled) {
            backToVideoMode(false);
        }
    }

    /** The speed can be changed once the player is prepared. */
    public boolean isSpeedSupported() {
        return isPrepared();
    }

    /** The current video's path or address (its query carries the utm_source). */
    public String getVideoKey() {
        return getCurrentVideo() == null ? "" : getCurrentVideo().getPath();
    }

    public void requestAutoFloat(boolean requestPermission, boolean closeActivity) {
        requestFloat(requestPermission, 0, closeActivity);
    }

    /**
     * During A-B repeat targets outside [abStart, abEnd] are dropped; e.g. with 10000..20000 a
     * seek to 25000 is ignored while 20000 is accepted.
     */
    public void seekTo(int position, int mode) {
        if (playerWrapper != null) {
            if (abRepeatActive) {
                long target = position;
                if (target > abEnd || target < abStart) {
                    return;
                }
            }
            playerWrapper.seekTo(position, mode);
        }
    }

    /**
     * End of a video, in order: open dialogs close; a sleep timer set to the track end leaves;
     * single repeat (cycle state 0) replays; otherwise completed is set and the host told. At the
     * end of the list a replay preview shows when allowed outside the float window, else the
     * player ends and the page or float window closes. With a next entry, its preview shows when
     * allowed in full-screen video, else shuffle or the next step plays it.
     */
    public void onCompletion() {
        PLog.debug(TAG, "onCompletion");
        DialogManager.getInstance().dismissAll();
        EventTracker.event("play_next_preview").put("act", "video_play_complete").send();
        if (SleepHelper.isTrackEnd()) {
            back(true);
            return;
        }
        if (playerWrapper != null && model.getCycleState() == 0) {
            playerWrapper.handlePlaybackComplete();
            PLog.debug(TAG, "replay");
            return;
        }
        completed = true;
        if (mPlayerUI != null) {
            mPlayerUI.onPlayerComplete();
        }
        if (!model.hasNext()) {
            if (PreviewSettings.showReplayPreview() && model.getPlayMode() != 1) {
                if (playerWrapper != null) {
                    playerWrapper.showVideoSwitch(getCurrentVideo(), model.getCurrentPos());
                }
                ServiceProvider.provide(FullscreenController.class).setFullscreen(false, model.getPlayMode() == 1,
                        audioOnly || isBackgroundPlaying());
            } else {
                destroyPlayer("complete");
                if (mContext instanceof Activity) {
                    FeatureFlags.setEnabled(true);
                    tryBack();
                } else {
                    FloatPlayer.closeReason = "complete";
                    FloatPlayer.dismiss(true, presenterKey);
                }
            }
            return;
        }
        if (!model.hasNext()) {
            destroyPlayer("complete");
            if (mContext instanceof Activity) {
                tryBack();
            } else {
                FloatPlayer.closeReason = "complete";
                FloatPlayer.dismiss(true, presenterKey);
            }
            return;
        }
        // The preview index is the model's shuffle pick or the next position, and nothing shows
        // when it falls outside the list, e.g. -1 from shuffle.
        if (PreviewSettings.showNextPreview() && model.getPlayMode() != 1 && !backgroundPlaying && !audioOnly) {
            int nextIndex;
            if (model.getCycleState() == 3) {
                nextIndex = model.getNextPlayedIndex();
            } else {
                nextIndex = model.getCurrentPos() + 1;
            }
            if (nextIndex >= 0 && nextIndex < model.getVideoInfos().size()) {
                PlayerUIEntity nextVideo = model.getVideoInfos().get(nextIndex);
                if (playerWrapper != null) {
                    playerWrapper.showVideoSwitch(nextVideo, nextIndex);
                }
                ServiceProvider.provide(FullscreenController.class).setFullscreen(false, model.getPlayMode() == 1,
                        audioOnly || isBackgroundPlaying());
            }
        } else if (model.getCycleState() == 3) {
            int nextIndex = model.getNextPlayedIndex();
            if (nextIndex != -1) {
                playIndex(nextIndex);
            }
        } else {
            stepPlaylist(1);
        }
    }

    /**
     * Switches to play mode 1 and, when the host is a FloatPlayer, moves the wrapper into its
     * layout and restores the captured play state. The speed is kept aside in lastSpeed and set to
     * 1.0, and the full-screen controls are hidden and dropped.
     */
    public final void enterFloatMode() {
        PLog.debug(TAG, "enterFloatMode");
        model.setPlayMode(1);
        // Once the player is in the float's container (the move pauses it), restores the play state
        // that requestFloat captured in playingBeforeFloat.
        if (mPlayerUI != null && mPlayerUI instanceof FloatPlayer && playerWrapper != null) {
            if (currentVideo != null && currentVideo.isDownloaded()) {
                playerWrapper.prepareYoutubeSwitch();
            }
            playerWrapper.enterFloat(mContext, mPlayerUI.getPlayerViewContainer(), false,
                    ((FloatPlayer) mPlayerUI).getFloatLayout());
            if (playingBeforeFloat) {
                start();
            } else {
                pause();
            }
            mPlayerUI.onFloatEntered();
        }
        model.setPlayModeSwitching(false);
        lastSpeed = playbackSpeed;
        playbackSpeed = 1.0F;
        if (playerView != null) {
            playerView.hide();
        }
        clearView();
    }

    /**
     * Saves and selects the chosen audio track; when the host cannot play EAC3 and the track's
     * type contains eac3, cast is turned off and the tip shows, but the track is still selected.
     */
    public void selectAudioTrack(TrackItem track) {
        if (playerWrapper != null && track != null) {
            if (!ServiceLocator.find(PlayerHost.class).isEac3Supported() && !TextUtils.isEmpty(track.mimeType)
                    && track.mimeType.contains("eac3")) {
                playerView.setCastVisible(false);
                ToastUtils.showResText(R.string.not_supported_eac3_tip);
            }
            currentVideo.getVideoInfo().getHistoryInfo().setAudioTrackId(track.id);
            PlayerVideoDataController.getInstance().updatePlayerVideo(currentVideo);
            playerWrapper.selectAudioTrack(track.id);
        }
    }

    /** The wrapper's error detail: a decoder the device lacks. */
    @Override
    public void onVolumeChanged(int code) {
        onDecoderUnsupported(code);
    }

    /** The wrapper reports the end of playback through this. */
    @Override
    public void onRetry() {
        onCompletion();
    }

    @Override
    public void onError2(int what, int extra, String msg, int errorCode) {
        onError(what, extra, msg, errorCode);
    }

    @Override
    public boolean isLocked() {
        return playerView != null && playerView.isScreenLocked();
    }

    /** Full window, as opposed to the float window. */
    @Override
    public boolean isFullScreen() {
        return model != null && model.getPlayMode() == 0;
    }

    /**
     * A missing decoder: needRetry false means a failed download only shows the controls again.
     */
    public void onDecoderUnsupported(int code) {
        needRetry = false;
        showUpgradeDialog();
    }

    @Override
    public boolean useDefaultHandling() {
        return PlayerEventsDefaults.useDefaultHandling(this);
    }

    /**
     * Selects a subtitle by id or path; -1 turns subtitles off. A number selects an embedded track
     * and returns the wrapper's result; any other non-empty text clears embedded tracks and loads
     * it as a file, returning true. The choice is saved either way; without a player or for an
     * empty id it returns false.
     */
    public boolean selectSubtitle(String subtitleId) {
        VideoHistoryInfo historyInfo = currentVideo.getVideoInfo().getHistoryInfo();
        String subbtitlePath = historyInfo.getSubbtitlePath();
        String selectSubtitleIdOrPath = historyInfo.getSelectSubtitleIdOrPath();
        boolean disable = "-1".equals(subtitleId);
        // The track listener is told when an external file is switched off, or below when
        // subtitles were off and a file path (not a number) is chosen.
        if (disable && !TextUtils.isEmpty(subbtitlePath) && subbtitlePath.equals(selectSubtitleIdOrPath)) {
            if (trackListener != null) {
                trackListener.onTracksChanged();
            }
        }
        if ("-1".equals(selectSubtitleIdOrPath)) {
            try {
                Integer.valueOf(subtitleId);
            } catch (Exception e) {
                if (trackListener != null) {
                    trackListener.onTracksChanged();
                }
            }
        }
        currentVideo.getVideoInfo().getHistoryInfo().setSelectSubtitleIdOrPath(subtitleId);
        PlayerVideoDataController.getInstance().updatePlayerVideo(currentVideo);
        if (playerWrapper != null && !TextUtils.isEmpty(subtitleId)) {
            if (playerView != null) {
                playerView.setSubtitleEnabled(!disable);
            }
            try {
                Integer.valueOf(subtitleId);
                playerWrapper.releaseSubtitles();
                return playerWrapper.selectSubtitleTrack(subtitleId);
            } catch (Exception e) {
                playerWrapper.selectSubtitleTrack("-1");
                playerWrapper.releaseSubtitles();
                if (!TextUtils.isEmpty(subtitleId)) {
                    playerWrapper.setSubtitleFile(subtitleId);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        if (playerWrapper != null) {
            playerWrapper.start();
        }
    }

    /**
     * Prepares leaving full screen for the float window: the wrapper leaves the screen and a
     * switch is marked. In landscape, 1024 (FLAG_FULLSCREEN) is cleared and 1
     * (SCREEN_ORIENTATION_PORTRAIT) requested. Only with an activity context is the page
     * optionally closed and the float shown.
     */
    public final void enterFloatScreen(boolean closeActivity, String from) {
        if (mContext == null) {
            return;
        }
        if (playerWrapper != null) {
            playerWrapper.onLeaveScreen();
        }
        model.setPlayModeSwitching(true);
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (mContext instanceof Activity && OrientationUtils.isLandscape(orientation)) {
            ((Activity) mContext).getWindow().clearFlags(1024);
            ((Activity) mContext).setRequestedOrientation(1);
        }
        if (mContext instanceof Activity) {
            if (closeActivity) {
                back(false);
            }
            FloatPlayer.show(presenterKey, from);
        }
    }

    /**
     * Stored on the entry and applied only while a player exists.
     */
    public void setAudioOffset(long offset) {
        if (playerWrapper != null) {
            getCurrentVideo().setAudioOffset(offset);
            playerWrapper.setAudioOffset(offset);
            PLog.debug(TAG, "audioOffset = " + offset);
        }
    }

    public void onPlayPauseClick() {
        togglePlayPause();
    }

    /**
     * Starts A-B repeat with the given bounds and shows it in the controls.
     */
    public void startAbRepeat(long start, long end, String from) {
        abRepeatActive = true;
        this.abStart = start;
        this.abEnd = end;
        if (playerView != null) {
            playerView.onAbRepeatEnter(start, end, from);
        }
    }

    public void setReservedFlag(boolean flag) {}

    /** While casting the cast screens cover the player, so the next stop is not handled. */
    public void setCasting(boolean casting) {
        skipStopHandling = casting;
    }

    /**
     * Switches to audio-only: backs up the full list, keeps only type-zero entries, adjusts the
     * position and rebuilds the current video as audio with VideoPlayerService started.
     */
    public void enterVideoToAudioMode() {
        PLog.debug(TAG, "enterVideoToAudioMode");
        if (isAbBlocked()) {
            return;
        }
        if (model == null) {
            PLog.error(VideoPlayerPresenter.class.getSimpleName(), "player list null!!!!",
                    new NullPointerException(model != null ? model.toString() : "PlayerModel null"));
            return;
        }
        videoPlaylistBackup = new ArrayList<>();
        videoPlaylistBackup.addAll(model.getVideoInfos());
        ActionTracker.track("video_to_music_count");
        audioOnlyList = new ArrayList<>();
        int size = videoPlaylistBackup.size();
        int position = model.getCurrentPos();
        // skipped counts removed entries before the current one, and the position moves down by
        // that many; e.g. [A0, B, C0] at position 2 becomes [A0, C0] at 1, while at position 1 (B
        // itself) it stays 1, which is C0.
        int skipped = 0;
        for (int index = 0; index < size; index++) {
            PlayerUIEntity entity = videoPlaylistBackup.get(index);
            // Type 0: neither a YouTube page nor a streaming URL (VideoInfoKt.getVideoType).
            if (VideoInfoKt.isTypeZero(entity.getVideoInfo())) {
                audioOnlyList.add(entity);
            } else if (index < position) {
                skipped++;
            }
        }
        playerWrapper.setCover(null, false);
        model.setCurrentPos(position - skipped);
        model.setVideoList(audioOnlyList);
        EventTracker.event("play_action").put("type", "video").put("from", "video_play")
                .put("act", "video_audio").send(5);
        if (mContext instanceof Activity && currentVideo != null) {
            VideoPlayerService.start(mContext, presenterKey, false);
            if (playerWrapper != null) {
                saveHistoryPosition();
                currentVideo.getVideoInfo().getHistoryInfo().setPositionKeyValue(playerWrapper.getCurrentPositionKey());
            }
            audioOnly = true;
            justSwitched = true;
            // to_audio is non-terminal, so the presenter and model stay registered for the rebuilt
            // audio player.
            destroyPlayer("to_audio");
            preparePlayerInfo(mContext, mPlayerUI, currentVideo);
            ToastUtils.showResText(R.string.video_turn_on_background_play);
        }
    }

    public void setReservedOption(boolean option) {}

    /**
     * Float window exit button: the callback decides where to go, a switch is marked while
     * controls exist, and the rate prompt counts as shown.
     */
    public void exitFloatClick() {
        PLog.debug(TAG, "exitFloatClick");
        if (floatExitCallback != null) {
            FloatHelper.onExitClick();
            floatExitCallback.invoke(fromSource, presenterKey);
        }
        if (playerView != null) {
            model.setPlayModeSwitching(true);
        }
        setRatePromptShown(true);
    }

    public void setMuteOn(boolean isMute) {
        setMuteState(isMute, "");
    }

    /**
     * Back from the float window into full screen: rotation is requested, the wrapper moved, the
     * speed from before floating restored, and an external subtitle file reloaded with its offset.
     */
    public final void exitFloatMode() {
        FloatHelper.reset();
        PLog.debug(TAG, "exitFloatMode");
        model.setPlayModeSwitching(true);
        updateOrientationAdapter();
        reEnterFullMode();
        playbackSpeed = lastSpeed;
        setRatePromptShown(true);
        if (currentVideo != null) {
            VideoHistoryInfo historyInfo = currentVideo.getVideoInfo().getHistoryInfo();
            if (historyInfo != null) {
                String selectSubtitleIdOrPath = historyInfo.getSelectSubtitleIdOrPath();
                String subbtitlePath = historyInfo.getSubbtitlePath();
                if (!TextUtils.isEmpty(subbtitlePath) && subbtitlePath.equals(selectSubtitleIdOrPath)) {
                    setSubtitle(subbtitlePath, historyInfo.getSubbtitleOffset());
                }
            }
        }
    }

    /**
     * An empty from makes the change silent, with no event; the event reports 1 for muted and 2
     * for unmuted.
     */
    public void setMuteState(boolean mute, String from) {
        this.muted = mute;
        if (!TextUtils.isEmpty(from)) {
            EventTracker.event("play_action").put("type", "video").put("from", from).put("act", "mute")
                    .put("state", this.muted ? "1" : "2").send(5);
        }
        if (playerWrapper != null) {
            playerWrapper.setAudioMuted(mute);
        }
        if (playerView != null) {
            playerView.setMuted(this.muted);
        }
    }

    public boolean isPlayBackgroundEnabled() {
        return playBackgroundEnabled;
    }

    public void setRatePromptShown(boolean shown) {
        if (!this.ratePromptShown && shown) {
            EventTracker.event("rate_guide").put("from", "video_play").put("act", "imp_rate_button").send();
        }
        this.ratePromptShown = shown;
    }

    /**
     * VideoRepeatHelper is stopped even when no A-B repeat is active; the bounds and the view are
     * reset only for an active one.
     */
    public void stopAbRepeat(String from) {
        VideoRepeatHelper.stopRepeat();
        if (!abRepeatActive) {
            return;
        }
        abRepeatActive = false;
        abStart = 0L;
        abEnd = 0L;
        if (playerView != null) {
            playerView.onAbRepeatExit(from);
        }
    }

    /**
     * Makes a file the selected subtitle: history stores it as selection and path with the offset,
     * embedded tracks are switched off with -1, and the file is added when the path is not empty.
     */
    public void setSubtitle(String subtitlePath, long offset) {
        PlayerUIEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        VideoHistoryInfo historyInfo = video.getVideoInfo().getHistoryInfo();
        historyInfo.setSelectSubtitleIdOrPath(subtitlePath);
        historyInfo.setSubbtitlePath(subtitlePath);
        historyInfo.setSubbtitleOffset(offset);
        PlayerVideoDataController.getInstance().updatePlayerVideo(video);
        if (playerView != null) {
            playerView.setSubtitleEnabled(true);
        }
        if (playerWrapper != null) {
            playerWrapper.selectSubtitleTrack("-1");
            playerWrapper.releaseSubtitles();
            if (!TextUtils.isEmpty(subtitlePath)) {
                playerWrapper.addExternalSubtitle(subtitlePath);
            }
        }
    }

    /**
     * Back buttons: ivPlayerBack leaves directly, back_btn runs tryBack's checks first. With
     * floating play enabled backPressed is set so the stop does not auto-float. The event reports
     * pullup for PrefixUtils.isPrefixThree sources and launch otherwise.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn || id == R.id.ivPlayerBack) {
            PLog.debug(TAG, "onClick back_bt");
            EventTracker.event("play_action").put("act", "back").put("type", "video").put("from", fromSource).send(5);
            FeatureFlags.setEnabled(true);
            String backType;
            if (PrefixUtils.isPrefixThree(fromSource)) {
                if (PlaySettings.isFloatingPlayEnabled()) {
                    backPressed = true;
                }
                if (id == R.id.ivPlayerBack) {
                    back();
                } else {
                    tryBack();
                }
                backType = "pullup";
            } else {
                if (PlaySettings.isFloatingPlayEnabled()) {
                    backPressed = true;
                }
                if (id == R.id.ivPlayerBack) {
                    back(true);
                } else {
                    tryBack();
                }
                backType = "launch";
            }
            EventTracker.event("video_back_home").put("from", backType).put("act", "click").send();
            return;
        }
        if (id == R.id.previous_btn) {
            playPrevious();
        } else if (id == R.id.next_btn) {
            playNext();
        } else if (id == R.id.play_btn) {
            togglePlayPause();
        } else if (id == R.id.player_enter_float_screen) {
            EventTracker.event("play_action").put("type", "video").put("from", "video_play")
                    .put("act", "click_float").send(5);
            FeatureFlags.setEnabled(true);
            // Float button: trigger 2, ask for permission, and close the page after entering.
            requestFloat(true, 2, true);
        } else if (id == R.id.lock) {
            ActionTracker.track("lock_count");
        } else if (id == R.id.ivMute) {
            ActionTracker.track("mute_count");
        } else if (id == R.id.scale_button) {
            ActionTracker.track("scale_count");
        } else if (id == R.id.orientation) {
            ActionTracker.track("orientation_count");
        }
    }

    /**
     * The core the player uses is passed on to the UI listener and controls.
     */
    @Override
    public void onCurrentCore(int currentCore) {
        if (uiListener != null) {
            uiListener.onCurrentCore(currentCore);
        }
        if (playerView != null) {
            playerView.onCurrentCore(currentCore);
        }
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        if (mPlayerUI != null) {
            mPlayerUI.onMediaInfoBufferingEnd();
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        if (mPlayerUI != null) {
            mPlayerUI.onMediaInfoBufferingStart();
        }
    }

    /**
     * Pause from the wrapper: host and listener are told, the sleep observer removed, the session
     * and FullscreenController updated, and a pause from the play button shows the controls.
     */
    @Override
    public void onPlayerPause() {
        if (mPlayerUI != null) {
            mPlayerUI.onPlayerPause();
        }
        if (playerStateListener != null) {
            playerStateListener.onPlayerPause();
        }
        unregisterIdleObserver();
        if (mediaSession != null) {
            mediaSession.updatePlaybackState(2, currentVideo.getVideoInfo().getHistoryInfo().getCurrentPos());
        }
        ServiceProvider.provide(FullscreenController.class).setFullscreen(false, model.getPlayMode() == 1,
                audioOnly || isBackgroundPlaying());
        if (pendingPauseCallback) {
            if (playerView != null) {
                pendingPauseCallback = false;
                playerView.show();
            }
        }
    }

    /**
     * New player prepared: the load clock stops, so back no longer checks for a timeout; the saved
     * speed and mute are applied, and a requested pause happens once.
     */
    @Override
    public void onPrepared() {
        if (loadStartTime != -1L) {
            loadStartTime = -1L;
        }
        playerWrapper.setPlaybackSpeed(currentVideo.getProgress());
        playerWrapper.setAudioMuted(muted);
        if (pauseAfterPrepare) {
            pause();
            pauseAfterPrepare = false;
        }
    }

    public String getPlayTypeName() {
        if (audioOnly) {
            return "audio_play";
        }
        return "video_play";
    }

    /**
     * Frame bytes from the wrapper at positionMs, null without a player.
     */
    public byte[] captureFrame(long positionMs, int width, int height) {
        if (playerWrapper != null) {
            return playerWrapper.captureFrameBytes(positionMs, width, height);
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPauseAfterPrepare(boolean pause) {
        pauseAfterPrepare = pause;
    }

    /**
     * Rebuilds the player for the model's current entry after its position changed: the old player
     * ends as a switch, timing restarts, listeners and host are told, the media session shows the
     * new title, and the audio offset goes back to 0.
     */
    @Override
    public void reset() {
        destroyPlayer("switch");
        // Resettable entry point: rebuilds the player for model.getCurrentVideo() after the model
        // changed position.
        playSource = "switch";
        TimeMonitorManager.getInstance().getOrCreate(playSource, 2).start();
        preparePlayerInfo(mContext, mPlayerUI, model.getCurrentVideo());
        if (mPlayerUI != null) {
            mPlayerUI.onPlayerSwitch();
        }
        if (positionListener != null) {
            positionListener.onUpdatePlayingPosition(model.getCurrentPos());
        }
        PlayerUIEntity videoInfo = model.getCurrentVideo();
        if (videoInfo == null) {
            return;
        }
        VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
        // A record without history gets one created before its settings are reported.
        if (historyInfo == null) {
            historyInfo = PlayerVideoDataController.getInstance().createHistoryInfo(videoInfo.getVideoInfo());
            videoInfo.getVideoInfo().setHistoryInfo(historyInfo);
        }
        if (uiListener != null) {
            uiListener.onUpdateSettingInfo(VideoInfoKt.getIsInCollection(videoInfo.getVideoInfo()), historyInfo.getDecoderType(), videoInfo.isDownloaded(),
                    videoInfo.isLive());
        }
        if (playerStateListener != null) {
            playerStateListener.onVideoInfo(videoInfo);
        }
        if (mediaSession != null) {
            mediaSession.updateMetadata(videoInfo.getVideoInfo().getTitle(), "", "",
                    videoInfo.getVideoInfo().getDurationTime());//更新锁屏界面
            mediaSession.updatePlaybackState(3, historyInfo.getCurrentPos());
        }
        getCurrentVideo().setAudioOffset(0L);
    }

    /**
     * Brightness to show: the saved preference when the host keeps it, else the system
     * screen_brightness setting (0 to 255 on Android), else -1; 0 without a context.
     */
    public int getScreenBrightness() {
        if (mContext == null) {
            return 0;
        }
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        if (playerHost != null && playerHost.isBrightnessSaved()) {
            screenBrightness = Prefs.getIntOrDefault("player_screen_brightness", -1);
        }
        if (screenBrightness < 0) {
            screenBrightness = Settings.System.getInt(mContext.getContentResolver(), "screen_brightness", -1);
        }
        return screenBrightness;
    }

    /**
     * Set subtitle offset.
     */
    public void setSubtitleOffset(long offset) {
        playerWrapper.setSeekPosition(offset);
        PlayerUIEntity video = getCurrentVideo();
        video.getVideoInfo().getHistoryInfo().setSubbtitleOffset(offset);
        PlayerVideoDataController.getInstance().updatePlayerVideo(video);
    }

    /**
     * Fetches a 128-pixel favicon for the site's URL with Glide and attaches the bitmap to
     * siteInfo when it arrives; clearing is ignored.
     */
    public final void loadSiteIcon(final SiteInfo siteInfo) {
        Glide.with(mContext).asBitmap().load("https://www.google.cn/s2/favicons?sz=128&domain_url=" + siteInfo.getUrl())
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        siteInfo.setIcon(resource);
                    }
                });
    }

    public void setVideoSize(int width, int height) {
        if (playerWrapper != null) {
            playerWrapper.setVideoSize(width, height);
        }
    }

    /**
     * Get current playing index in play list.
     */
    public int getCurrentIndex() {
        if (model != null) {
            return model.getCurrentPos();
        }
        return 0;
    }

    /**
     * Back key: a locked screen is unlocked first but back goes on; the load timeout, site and
     * external-link checks may take over and return true; otherwise backPressed is set and the
     * wrapper decides.
     */
    public boolean onBackPressed() {
        PLog.debug(TAG, "onBackPressed");
        if (playerView != null) {
            if (playerView.isScreenLocked()) {
                playerView.toggleLock();
            }
            if (checkLoadTimeout()) {
                return true;
            }
            if (showSiteDialog()) {
                return true;
            }
            if (showExitGuide()) {
                return true;
            }
        }
        backPressed = true;
        return playerWrapper != null && playerWrapper.handleBackPress();
    }

    /**
     * Stores the brightness for all presenters, persists it when the host keeps brightness, and
     * applies it through the host.
     */
    public void setBrightness(int brightness) {
        VideoPlayerPresenter.screenBrightness = brightness;
        PlayerHost playerHost = ServiceLocator.find(PlayerHost.class);
        if (playerHost != null && playerHost.isBrightnessSaved()) {
            Prefs.putInt3("player_screen_brightness", brightness);
        }
        if (mPlayerUI != null) {
            mPlayerUI.setBrightness(brightness);
        }
    }

    /**
     * Get current playing position.
     */
    public long getCurrentPosition() {
        if (playerWrapper != null) {
            return playerWrapper.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * The page was recreated while audio played in the background: the background player ends as
     * recreate, the service stops, and the current entry is rebuilt in the new page.
     */
    public void onBackgroundPlayRecreate(Context context, PlayerViewHost playerViewHost) {
        PLog.debug(TAG, "onBackgroundPlayRecreate");
        if (model == null) {
            PLog.error(TAG, "PlayerModel is null", new NullPointerException());
            return;
        }
        destroyPlayer("recreate");
        VideoPlayerService.stop(AppContext.getContext());
        clearPlayerListener();
        mContext = context;
        mPlayerUI = playerViewHost;
        backgroundPlaying = false;
        backgroundPlayEntered = false;
        preparePlayerInfo(context, playerViewHost, model.getCurrentVideo());
    }

    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
    }

    public String getFromSource() {
        return fromSource;
    }

    /**
     * Acts only while playing in the background: all background and audio flags clear, and
     * releaseFullScreen(true, false) releases the player without closing dialogs.
     */
    public void stopBackgroundPlay() {
        if (backgroundPlaying) {
            PLog.debug(TAG, "onBackgroundPlayResourceRelease");
            backgroundPlaying = false;
            backgroundPlayEntered = false;
            audioOnly = false;
            releaseFullScreen(true, false);
        }
    }

    /**
     * Local entries share the file itself and report size in MB and duration in seconds, e.g.
     * 10485760 bytes and 90000 ms give 10.0 and 90; downloaded entries share a watch link built
     * from the path, live ones share the path as text.
     */
    public void share() {
        if (mContext == null) {
            return;
        }
        if (!currentVideo.isDownloaded() && !currentVideo.isLive()) {
            ShareUtil.shareFile(mContext, currentVideo.getVideoInfo().getPath(),
                    PlayerProviderHolder.provider.getProviderAuthority(mContext),
                    mContext.getResources().getString(R.string.video_share_to), null);
            EventTracker.event("share_video").put("from", "video_play_more")
                    .put("size", "" + currentVideo.getVideoInfo().getSize() / 1024.0F / 1024.0F)
                    .put("time", "" + currentVideo.getVideoInfo().getDurationTime() / 1000L)
                    .put("format", ExtensionUtils.getExtension(currentVideo.getVideoInfo().getPath()))
                    .put("is_encrypt", currentVideo.getVideoInfo().isEncrpypted().booleanValue() ? "1" : "0").send();
        } else {
            String url = currentVideo.isDownloaded()
                    ? "https://m.youtube.com/watch?v=" + currentVideo.getVideoInfo().getPath()
                    : currentVideo.getVideoInfo().getPath();
            ShareUtil.shareText(mContext, mContext.getResources().getString(R.string.video_share_to),
                    mContext.getResources().getString(R.string.video_share_text) + " " + url, null);
        }
        EventTracker.event("play_action").put("type", "video").put("from", getPlayTypeName())
                .put("act", "play_share").send(5);
    }

    /**
     * First open for a page or float window: enter flag 2 goes straight to float mode, 3 returns
     * from float to full screen, others open normally; a non-activity context is accepted only for
     * flags other than 0 and 3. An empty playlist is restored from the videolist cache, and
     * without one the page leaves.
     */
    public void initPlayer(Context context, PlayerParams playerParams, PlayerViewHost playerUi) {
        PLog.debug(TAG, "onCreate");
        if (context == null) {
            throw new RuntimeException("The context must not be null!");
        }
        // The previous presenter's background play ends before this one takes over.
        if (instance != null && instance.isBackgroundPlaying()) {
            instance.stopBackgroundPlay();
        }
        mContext = context;
        mPlayerUI = playerUi;
        instance = this;
        if (model == null) {
            model = new PlayerModel(this);
        }
        // The tag goes into the params so the model and player use this presenter's key.
        playerParams.tag = presenterKey;
        model.applyParams(playerParams);
        if (!(context instanceof Activity) && (model.getEnterFlag() == 0 || model.getEnterFlag() == 3)) {
            throw new RuntimeException("The context must be activity's content!");
        }
        if (model.getEnterFlag() == 2) {
            enterFloatMode();
            return;
        }
        if (model.getEnterFlag() == 3) {
            if (currentVideo == null) {
                back(false);
                PLog.error(TAG, "mVideoInfo is null", new IllegalStateException());
                return;
            }
            exitFloatMode();
            return;
        }
        playSource = "normal";
        TimeMonitorManager.getInstance().getOrCreate(playSource, 2).start();
        if (model.getVideoInfos().size() == 0) {
            PLog.debug(TAG, "process restore state,restore play list");
            List videoInfoList = new ObjectCache<>().read("videolist");
            if (videoInfoList == null) {
                if (playerUi != null) {
                    playerUi.onBackEvent(false);
                }
                return;
            }
            model.setVideoList(videoInfoList);
        }
        preparePlayerInfo(context, playerUi, model.getCurrentVideo());
    }

    /**
     * Returns true when the site dialog took over back and paused playback; sites already checked,
     * unnamed sites and sources not matching PrefixUtils.isPrefixThree never show it.
     */
    public final boolean showSiteDialog() {
        if (siteIconChecked) {
            return false;
        }
        if (currentVideo == null) {
            PLog.error(TAG, "videoInfo is null", new NullPointerException());
            return false;
        }
        SiteInfo siteInfo = currentVideo.getSiteInfo();
        if (siteInfo != null && !TextUtils.isEmpty(siteInfo.getName())) {
            if (!PrefixUtils.isPrefixThree(fromSource)) {
                return false;
            }
            if (ServiceProvider.provide(PlayerHost.class).checkSiteSupport(mContext, siteInfo, () -> backAfterSiteCheck())) {
                pause();
                return true;
            }
        }
        return false;
    }

    public void setView(PlayerControlsView view) {
        playerView = view;
    }

    /**
     * Returns the model's cycle state (loop mode), or 2 without a model.
     */
    public int getPlayMode() {
        if (model != null) {
            return model.getCycleState();
        }
        return 2;
    }

    /**
     * Float window destroyed: context and host are dropped, the record lookup cancelled and the
     * player ended as normal, which unregisters the presenter.
     */
    public void onFloatDestroy() {
        PLog.debug(TAG, "onFloatDestroy");
        FloatHelper.reset();
        mContext = null;
        mPlayerUI = null;
        cancelLoad();
        destroyPlayer("normal");
    }

    /**
     * Returns true when the host showed its external-link handling, pausing playback.
     */
    public final boolean showExitGuide() {
        if (ServiceProvider.provide(PlayerHost.class).handleExternalLink(mContext, fromSource, () -> backFromLock())) {
            pause();
            return true;
        }
        return false;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        playerStateListener = listener;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    /**
     * @param isBackgroundPlayDestroy true when the background play itself is being released.
     * @param isDestroyForHiddenChange true when the UI is released because it was hidden.
     */
    public void releaseFullScreen(boolean isBackgroundPlayDestroy, boolean isDestroyForHiddenChange) {
        PLog.debug(TAG, "onFullScreenResourceRelease isBackgroundPlayDestroy=" + isBackgroundPlayDestroy
                + " isDestroyForHiddenChange=" + isDestroyForHiddenChange);
        if (!isBackgroundPlayDestroy) {
            DialogManager.getInstance().dismissAll();
        }
        if (backgroundPlaying && !isBackgroundPlayDestroy) {
            PLog.debug(TAG, "enterBackgroundPlay");
            backgroundPlayEntered = true;
            if (playerWrapper != null) {
                playerWrapper.onLeaveScreen();
                playerWrapper.destroyOutputSurface();
                playerWrapper.releaseSubtitles();
                playerWrapper.releaseControllers();
                playerWrapper.keepInBackground();
                mPlayerUI = null;
            }
            reportExit();
            mContext = AppContext.getContext();
            EventBus.getDefault().post(new AppEvent("player_ui_destroy", PrefixUtils.isPrefixThree(fromSource)));
            return;
        }
        Context context = mContext;
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // An activity context is dropped; an application context stays.
            mContext = null;
        }
        if (model != null && model.getPlayMode() != 1) {
            destroyPlayer("normal");
            // The host is kept while the float window is showing.
            if (!FloatPlayer.isShowing()) {
                mPlayerUI = null;
            }
            audioOnly = false;
            if (audioOnlyList != null) {
                audioOnlyList.clear();
                audioOnlyList = null;
            }
            if (!isBackgroundPlayDestroy && !isDestroyForHiddenChange) {
                reportExit();
                EventBus.getDefault().post(new AppEvent("player_ui_destroy", PrefixUtils.isPrefixThree(fromSource)));
            }
            if (saveRunnable != null) {
                DelayedExecutor.remove(saveRunnable);
            }
            cancelLoad();
        }
        GuideStepNavigation.clearSteps();
    }

    /**
     * Returns true when a slow load made the host show its network confirmation. The limit is
     * max_loading_time in player_ui/check_network, default 15000 ms: e.g. 20000 ms of loading
     * pauses and asks, 10000 ms does not. Untimed or prepared videos (-1) never ask.
     */
    public final boolean checkLoadTimeout() {
        if (currentVideo == null) {
            PLog.warn(TAG, "videoInfo is null");
            return false;
        }
        if (loadStartTime != -1L) {
            long maxLoadingTime = ConfigManager.instance.getSection("player_ui", "check_network")
                    .getLong("max_loading_time", 15000L);
            if (System.currentTimeMillis() - loadStartTime > maxLoadingTime) {
                pause();
                return ServiceProvider.provide(PlayerHost.class).confirmCellular(mContext, currentVideo,
                        () -> backAfterNetworkCheck());
            }
        }
        return false;
    }
}
