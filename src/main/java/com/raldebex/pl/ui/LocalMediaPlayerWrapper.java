/*
 * Wraps one PlayerManager for a local video screen: it builds the manager from PlayerParams, puts
 * the manager's output view into a FrameLayout and later moves or rebuilds it, and adds the
 * controller views the manager drives. Callbacks from the player core arrive through the
 * DefaultPlayerListener overrides and go on to the PlayerEvents listener, the controller view, or
 * the orientation logic that sets the Activity's orientation. Screenshots are saved to MediaStore,
 * with PlayerWrapperUtil as the fallback, and play actions are sent to EventTracker and
 * PlayReporter. The fields playerManager, playParams, context and the controller trio are shared
 * state, and createPlayer (or init) must run first because many methods dereference playParams and
 * playerManager without checks. The short methods at the end are aliases under other names that
 * forward to the methods above them.
 */
package com.raldebex.pl.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.audioplayer.ApolloChecker;
import app.audioplayer.ToastUtils;

import base.EventTracker;
import analytics.ServiceProvider;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.pl.ui.controller.views.VideoControllerView;

import app.player4.PlaybackControls;
import app.player4.PlayerListener;
import app.player4.VideoPlayerView;

import app.decoder.PlayerViewHost;
import app.decoder.VideoDecoderManager;
import app.decoder.VideoPlayerPresenter;

import app.util.DeviceUtils;

import app.equalizer.EqualizerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.PLog;

import kotlin.jvm.functions.Function0;

import app.play.PlayerManager;

import app.player3.DefaultPlayerListener;
import app.player3.PlayReporter;
import app.player3.PlayerEvents;
import app.player3.PlayerUIEntity;

import player2.PlayerHost;
import player2.PlayerParams;

import app.prefs.PrefsEditor;

import service.ServiceLocator;

import subtitle.SubtitleCue2;

import app.notification.PlayerSurfaceListener;

import app.media.track.TrackGroup2;
import app.media.track.TrackItem;

import app.media.utils.TimeFormat;
import app.media.utils.VideoInfoKt;
import app.media.utils.VolumeUtils;

/**
 * Passes itself to PlayerWrapperUtil both as the player listener, through buildPlayerOptions, and
 * as the CutCallback for the fallback screenshot save, so one instance receives core events and
 * saved image paths.
 */
public class LocalMediaPlayerWrapper extends DefaultPlayerListener implements PlayerWrapperUtil.CutCallback, PlayerSurfaceListener {
    /**
     * Outward event sink; each forwarding callback checks it for null and then drops the event or
     * returns a default.
     */
    public PlayerEvents playerListener;
    /**
     * Video path last seen by clearFrame; starts as an empty string, not null.
     */
    public String path = "";
    /**
     * Wall-clock time of the last performScreenshot call; setPoster only shows its success toast
     * within 5000 ms of it.
     */
    public long screenshotTime;
    /**
     * Taken from playParams.detailTitle in createPlayer and handed to
     * PlayerWrapperUtil.saveScreenshot when the MediaStore save fails.
     */
    public String screenShotPath;
    /**
     * Filled by onImageSaved; setPoster sets it to null before the fallback save so an older path
     * is never reused.
     */
    public String latestCapturePath;
    /**
     * Runs after onControllerClick has done its own handling, for every clicked view.
     */
    public View.OnClickListener viewClickListener;
    /**
     * Holds the shared EqualizerPresenter instance; destroyPlayer detaches the session callback
     * that onExoAudioSessionId installs.
     */
    public EqualizerPresenter equalizerPresenter = EqualizerPresenter.getInstance();
    /**
     * Cleared by rebuildPlayer when the old player was paused; onRenderedFirstFrame then pauses
     * the new player once and sets it back to true.
     */
    public boolean needPlay = true;
    public Context context;
    /**
     * Key used with VideoPlayerPresenter.getOrCreate in the orientation callbacks and passed to
     * the controller host when addControllerView builds it.
     */
    public final String playerId;
    /**
     * Built together with controller and controllerManager in addControllerView and set back to
     * null together in releaseControllers.
     */
    public PlayerListener controllerView;
    /**
     * Replaced by a new instance on every createPlayer call and null until the first one.
     */
    public PlayerManager playerManager;
    public VideoPlayerView controller;
    public app.player3.PlayerHost controllerManager;
    public boolean rotationLocked;
    /**
     * Set by destroyOutputSurface once it has destroyed the player and cleared by setOutputSurface
     * once a new player is in place; needsReattach reports it.
     */
    public boolean outputSurfaceDestroyed;
    /**
     * Stored by createPlayer; rebuildPlayer, setOutputSurface and the reporting methods read it
     * without a null check.
     */
    public PlayerParams playParams;
    /**
     * Start of the current play stretch in wall-clock milliseconds, set by clearFrame.
     */
    public long startTime;
    /**
     * Milliseconds played before the current stretch; onPlayerPause adds to it and reportPlayTime
     * resets it to zero.
     */
    public long realPlayTime;
    /**
     * Controls given by attachToView; onSubtitleCues uses them when controllerView is null, and
     * startPlayerWithView clears them.
     */
    public PlayerListener fallbackControllerView;

    /**
     * Only stores the context and id; no player exists until createPlayer.
     */
    public LocalMediaPlayerWrapper(Context context,String playerId) {
        this.context = context;
        this.playerId = playerId;
    }

    /**
     * Inserts the bitmap into MediaStore under a title made from the current time, turns the
     * returned content URI into a file path, and broadcasts a scan for that file. It returns an
     * empty string when the insert gives no URI or when any step throws, so callers test the
     * result with TextUtils.isEmpty.
     */
    public static String saveScreenshot(Context context, Bitmap snapshot) {
        try {
            String str = MediaStore.Images.Media.insertImage(context.getContentResolver(), snapshot, TimeFormat.formatDateTime(System.currentTimeMillis()), null);
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            // The path comes from the "_data" column of the inserted row; a query failure here
            // ends in the catch and so in the empty-string result.
            File file = new File(getRealPathFromUri(Uri.parse(str), context));
            scanMediaFile(file, context);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the "_data" column of the first row the resolver returns for the URI and closes the
     * cursor before returning the value.
     */
    public static String getRealPathFromUri(Uri uri, Context context2) {
        String[] strArr = {"_data"};
        Cursor query = context2.getContentResolver().query(uri, strArr, null, null, null);
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        query.moveToFirst();
        String string = query.getString(columnIndexOrThrow);
        query.close();
        return string;
    }

    /**
     * Sends the media scanner broadcast for the file so gallery apps index it.
     */
    public static void scanMediaFile(File file, Context context2) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context2.sendBroadcast(intent);
    }

    /**
     * Runs as the decoder-type listener set by registerRebuildCallback. It records the current
     * position, duration and play state, destroys the manager, writes position and duration into
     * the params' history info, creates a new manager from the same params and puts its view into
     * parent in place of the old one. It returns null only to fit the Kotlin function type.
     */
    private Unit rebuildPlayer(FrameLayout parent, Integer type2) {
        // These reads must come before destroy, which ends the core they read from.
        boolean playing = playerManager.isCorePlaying();
        int currentPosition = getCurrentPosition();
        long duration = getDuration();
        // The "normal" duration report has to run while the old manager still holds its play data.
        PlayReporter.reportDuration(playParams, playerManager, "normal");
        playerManager.destroy();
        // Resume slightly earlier when the player was rebuilt during playback
        if (playing && currentPosition > 3000) currentPosition -= 3000;
        // Position and duration are written into playParams, which createPlayer hands on through
        // buildPlayerOptions; with 65000 ms played during playback the new player gets 62000, with
        // 2500 ms it keeps 2500, so the value never goes below zero.
        playParams.getVideoInfo().getVideoInfo().getHistoryInfo().setCurrentPos(currentPosition);
        playParams.getVideoInfo().getVideoInfo().setDurationTime(duration);
        // Only videos that are not isTypeOne get a new player type: decoder type 2 in history
        // gives 1004, any other value gives 1008.
        if (!VideoInfoKt.isTypeOne(playParams.getVideoInfo().getVideoInfo())) {
            int playerType = playParams.getVideoInfo().getVideoInfo().getHistoryInfo().getDecoderType() == 2
                    ? 1004 : 1008;
            playParams.playerType = playerType;
        }
        // createPlayer replaces playerManager, so every later line works on the new manager; a
        // null key means no subtitle index is saved.
        createPlayer(playParams, null);
        // The parent is emptied first so the old output view does not stay next to the new one.
        parent.removeAllViews();
        parent.addView(getOutputView());
        playerManager.setVideoAreaSize(-1, -1);
        // A player that was paused stays paused: onRenderedFirstFrame sees needPlay false and
        // pauses after the first frame.
        if (!playing) {
            needPlay = false;
        }
        // Loading starts only after the view is attached and the area size is reset.
        playerManager.setDataSource(PlayReporter.buildReportEvent(playParams));
        return null;
    }

    /**
     * Passes the equalizer's integer to playerManager.setVolume with a fixed second argument of
     * 1.0f; onExoAudioSessionId installs this as the equalizer session callback.
     */
    private Unit applyPlaybackRate(Integer num) {
        playerManager.setVolume(num, 1.0f);
        return null;
    }

    /** Playing: the player core is in its playing state (3), the state play/pause toggles on. */
    public boolean isPlayerPlaying() {
        // Returns false before createPlayer.
        if (playerManager != null) {
            return playerManager.getCurrentState() == 3;
        }
        return false;
    }

    /**
     * Releases the manager's proxy; clearPlayerCallbacks also calls this.
     */
    public void stopPlayback() {
        if (playerManager != null) {
            playerManager.releaseProxy();
        }
    }

    /**
     * Returns true when an orientation request has to be ignored.
     */
    public final boolean isOrientationAllowed(int orientation) {
        // A request is honoured (false) only when the controller is not shown, the context is an
        // Activity, the listener reports full screen and rotationLocked is false; any other
        // combination returns true. Because a non-Activity context always returns true, the
        // callers can cast context to Activity after this check.
        if (!isControllerShown() && this.context instanceof Activity && isListenerAttached()) {
            if (rotationLocked) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only releases the manager's frame extractor; does nothing before createPlayer.
     */
    public void resumePlayer() {
        if (playerManager != null) {
            playerManager.releaseFrameExtractor();
        }
    }

    /**
     * Tears down in a fixed order: the duration report with the given end type runs first while
     * the manager can still answer, then the equalizer callback, decoder listener and proxy are
     * dropped, then the manager is destroyed and the orientation sensor released. The field still
     * refers to the destroyed manager afterwards.
     */
    public void destroyPlayer(String source) {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "destroy endType=" + source);
        PlayReporter.reportDuration(playParams, playerManager, source);
        equalizerPresenter.setSessionCallback(null);
        clearPlayerCallbacks();
        if (playerManager != null) {
            playerManager.destroy();
        }
        stopPlayer();
    }

    /**
     * Setting the decoder listener to null stops rebuildPlayer from running for an older layout;
     * registerRebuildCallback installs a new one.
     */
    public void clearPlayerCallbacks() {
        VideoDecoderManager.instance().setDecoderTypeListener(null);
        stopPlayback();
    }

    /**
     * Runs only when DeviceUtils says the current player type needs the output-surface workaround.
     * It reports and destroys the player and sets the flag, so the caller can check needsReattach
     * and call reattach, which builds a new player in setOutputSurface.
     */
    public void destroyOutputSurface() {
        if (DeviceUtils.needsOutputSurfaceWorkaround(getPlayerStatus())) {
            PLog.debug("QT_LocalMediaPlayerWrapper", "destroyForOutputSurfaceWorkaround");
            PlayReporter.reportDuration(playParams, playerManager, "normal");
            playerManager.destroy();
            outputSurfaceDestroyed = true;
        }
    }

    /**
     * With all three set to null, the next addControllerView builds a fresh controller set instead
     * of reusing these.
     */
    public void releaseControllers() {
        if (playerManager != null) {
            playerManager.removeControllerView();
        }
        controllerView = null;
        controller = null;
        controllerManager = null;
    }

    /**
     * Only releases the manager's orientation sensor.
     */
    public void stopPlayer() {
        if (playerManager != null) {
            playerManager.releaseOrientationSensor();
        }
    }

    /**
     * The "complete" duration is reported before replay restarts playback, so it covers the
     * finished run; after replay the video info is reported, and the complete event too unless the
     * player type is 2001.
     */
    public void handlePlaybackComplete() {
        if (playerManager != null) {
            if (playParams != null) {
                PlayReporter.reportDuration(playParams, playerManager, "complete");

            }
            playerManager.replay();
            if (playParams != null) {
                PlayReporter.reportVideoInfo(playParams, playerManager);
                if (playerManager.getPlayerType() != 2001) {
                    PlayReporter.reportComplete(playParams, playerManager);
                }
            }
        }
    }

    /**
     * Only releases the manager's layout helper.
     */
    public void suspendPlayer() {
        if (playerManager != null) {
            playerManager.releaseLayoutHelper();
        }

    }

    /**
     * Builds the play time from the player state: in state 4 the stored total alone is used, in
     * state 3 the current stretch is added, and any other state, including -1 with no player,
     * gives 0. Example: startTime 10000, now 25000 and realPlayTime 5000 in state 3 give 20000.
     */
    public final void reportPlayTime() {
        long time = 0;
        if (getPlayerState() == 4) {
            time = realPlayTime;
        } else if (getPlayerState() == 3) {
            time = System.currentTimeMillis() - startTime + realPlayTime;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "video");
        map.put("play_time", time + "");
        // The stored total starts again from zero after each report; startTime is left as it is.
        realPlayTime = 0;
    }

    @Override
    public void setPlaybackInfo(boolean z, TrackGroup2 trackGroup2, boolean z2) {
        if (this.playerListener != null && trackGroup2 != null) {
            this.playerListener.onSourceChanged(z, trackGroup2, z2);
        }
    }

    /**
     * Stops playback in the manager first, then removes the subtitle from the controller view.
     */
    public void releaseSubtitles() {
        if (null != playerManager) {
            playerManager.stopPlayback();
        }
        if (null != controllerView) {
            controllerView.destroySubtitle();
        }
    }

    /**
     * Only pauses; the manager is kept.
     */
    public void resetPlayerManager() {
        if (null != playerManager){
            playerManager.pausePlayback();
        }
    }

    /**
     * Below API 30, a denied write-storage check (-1) sends the request to PlayerHost, and the
     * capture and done run only if the answer is yes; a refusal shows a toast and never calls
     * done. With no player, controller or context nothing happens and done is not called either.
     */
    public void requestScreenshot(Function0<Boolean> done) {
        if (playerManager == null || controller == null || context == null) return;
        if (Build.VERSION.SDK_INT < 30 && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            ServiceLocator.get(PlayerHost.class).requestPermission(z -> {
                if (z) {
                    performScreenshot();
                    done.invoke();
                } else {
                    ToastUtils.showLongText(this.context.getResources().getString(R.string.palyer_ui_system_file));
                }
                return null;
            });
            return;
        }
        performScreenshot();
        done.invoke();
    }

    @Override
    public boolean isFinished() {
        return ApolloChecker.isApolloAvailable();
    }

    /**
     * The flag goes to setRenderEnabled as it is; setMute reaches the manager through this method.
     */
    public void setAudioMuted(boolean enabled) {
        if (null != playerManager) {
            playerManager.setRenderEnabled(enabled);
        }
    }

    /**
     * The time is stored before the capture request, since setPoster measures its 5000 ms toast
     * window from it.
     */
    public void performScreenshot() {
        screenshotTime = System.currentTimeMillis();
        refreshScreenshot();
        // Reports the screenshot action with mode 5.
        PrefsEditor putString = EventTracker.start("play_action").putString("type", "video").putString("from", "video_play").putString("act", "screenshot");
        putString.setMode(5);
    }

    @Override
    public void setPoster(Bitmap snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (snapshot != null && !snapshot.isRecycled() && context != null) {
                    // First try: the MediaStore insert in saveScreenshot; an empty result leads to
                    // the PlayerWrapperUtil fallback.
                    String str = saveScreenshot(context, snapshot);
                    if (TextUtils.isEmpty(str)) {
                        // Reset so only a path stored by onImageSaved during the fallback call
                        // below counts.
                        latestCapturePath = null;
                        PlayerWrapperUtil.saveScreenshot(snapshot, context, LocalMediaPlayerWrapper.this, screenShotPath);
                        // The field is read right after the fallback call returns, so only a path
                        // stored by then is scanned, inserted and shown.
                        if (latestCapturePath != null) {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(latestCapturePath))));
                            try {
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), latestCapturePath, "", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            str = latestCapturePath;
                        }
                    }
                    String string;
                    if (TextUtils.isEmpty(str)) {
                        string = context.getResources().getString(R.string.player_ui_screenshot_failed);
                    } else {
                        // A late save stays silent: requested at 1000 and saved at 7000, the gap
                        // of 6000 is at least 5000, so no toast. A failed save always shows its
                        // toast.
                        if (System.currentTimeMillis() - screenshotTime >= 5000L) {
                            return;
                        }
                        string = context.getResources().getString(R.string.video_saved_to) + str;
                    }
                    ToastUtils.showLongText(string);
                }
            }
        });
    }

    /**
     * Moves playback into a new container, as enterFloat and the switch-list branch of
     * playWithContainer do. On a workaround device without flag the player is rebuilt in the
     * layout; otherwise the existing view is moved. The given controls become the fallback for
     * subtitle cues and are added to the manager, which must already exist at that point.
     */
    public void attachToView(Context view, FrameLayout layout, boolean flag, PlayerListener iControllerView) {
        context = view;
        if (null != playerManager) {
            if (DeviceUtils.needsOutputSurfaceWorkaround(getPlayerStatus()) && !flag) {
                initPlayerView(layout);
            } else {
                playerManager.attachView(view, layout);
            }
        }
        setVideoAreaSize(-1, -1);
        // Drops the decoder listener and proxy, so no rebuild callback points at the old layout;
        // playWithContainer registers a new one afterwards.
        clearPlayerCallbacks();
        fallbackControllerView = iControllerView;
        playerManager.addControllerView(iControllerView);
    }

    public void seekToPosition(int position) {
        seekTo(position, 2);
    }

    /**
     * Returns playback from a float container to the full screen, as exitFloat does. On a
     * workaround device showSwitchList is cleared before the rebuild, because createPlayer only
     * adds controls when that flag is false; otherwise the view is moved and the controls are
     * added directly.
     */
    public void startPlayerWithView(Context view, FrameLayout layout) {
        context = view;
        if (playerManager != null) {
            if (DeviceUtils.needsOutputSurfaceWorkaround(getPlayerStatus())) {
                playParams.showSwitchList = false;
                initPlayerView(layout);
            } else {
                playerManager.attachView(view, layout);
                addControllerView();
            }
        }
        // Registered after the view is in place, so a later decoder change rebuilds into this
        // layout.
        registerRebuildCallback(layout);
        if (this.controllerView instanceof VideoControllerView) {
            ((VideoControllerView) this.controllerView).setVideoMode(playerManager.getVideoMode());
        }
        boolean flag = false;
        // The system decoder counts as usable only with no video info, an http path or a path that
        // is an existing file; a deleted local file gives false.
        if (playParams.getVideoInfo() == null || playParams.getVideoInfo().getPath().startsWith("http") || new File(playParams.getVideoInfo().getPath()).isFile()) {
            flag = true;
        }
        // Passes this wrapper as the surface listener together with the support flag to the
        // controller host.
        notifyViewControllers(this, playerManager.canUseSystemDecoder() && flag);
        updateVideoSize(playerManager.getVideoWidth(), playerManager.getVideoHeight());
        // The full-screen controls take over, so the float controls are no longer a fallback for
        // subtitle cues.
        fallbackControllerView = null;
    }

    public void seekTo(int position, int type) {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "seekTo position=" + position);
        // Negative positions and calls made before createPlayer are ignored.
        if (position >= 0 && playerManager != null) {
            playerManager.seekWithMode(position, type);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onRenderedFirstFrame");
        PlayReporter.reportComplete(playParams, playerManager);
        // Pauses only when the controller asked for a prepared pause and the core is in playing
        // state 3.
        if (null != controller && controller.isPreparedPause() && getPlayerState() == 3) {
            pausePlayer();
        }
        if (null != playerListener) {
            // Rotation is 0 when the manager has no video format.
            playerListener.onSizeChanged(getVideoWidth(), getVideoHeight(), playerManager.getVideoFormat() != null ? playerManager.getVideoFormat().rotation : 0);
        }
        // A subtitleIndex of 0 in the params mutes the player at this point.
        if (playParams.subtitleIndex == 0) {
            playerManager.setMute(true);
        }
        boolean flag = false;
        if (playParams.getVideoInfo() == null || playParams.getVideoInfo().getPath().startsWith("http") || new File(playParams.getVideoInfo().getPath()).isFile()) {
            flag = true;
        }
        this.notifyViewControllers(this, playerManager.canUseSystemDecoder() && flag);
        updateVideoSize(playerManager.getVideoWidth(), playerManager.getVideoHeight());
        // Applies the pause left by rebuildPlayer once, then re-arms needPlay so later first
        // frames play normally.
        if (!needPlay){
            pausePlayer();
            needPlay = true;
        }
    }

    public byte[] captureFrameBytes(long timestamp, int width, int width2) {
        // Returns null before createPlayer.
        return playerManager != null ? playerManager.getFrameBytes(timestamp, width, width2) : null;
    }

    public void setSubtitleFile(String subtitlePath) {
        // Empty paths are ignored.
        if (null != playerManager && !TextUtils.isEmpty(subtitlePath)) {
            playerManager.setExternalSubtitle(subtitlePath);
        }
    }

    /**
     * Returns -1 before createPlayer, which reportPlayTime counts as zero play time.
     */
    public int getPlayerState() {
        if (null != playerManager) {
            return playerManager.getCurrentState();
        }
        return -1;
    }

    /**
     * Sends the path to setExternalAudio; returns false for an empty path or before createPlayer.
     */
    public boolean loadSubtitle(String path) {
        if (playerManager != null) {
            return TextUtils.isEmpty(path) ? false : playerManager.setExternalAudio(path);
        }
        return false;
    }

    @Override
    public void attachSurface(TextureView view, Handler handler) {
        // Both the view and the handler must be non-null; detachSurface stops what this starts.
        if (view != null && handler != null) {
            if (null != playerManager) {
                playerManager.startProxyPlayback(view, handler);
            }
        }
    }

    /**
     * Asks the manager to capture the current frame.
     */
    public void refreshScreenshot() {
        if (playerManager != null) {
            playerManager.captureFrame();
        }
    }

    /**
     * Only swaps the reference; createPlayer builds its manager with whatever context is set at
     * that moment.
     */
    public void setContext(Context view) {
        context = view;
    }

    @Override
    public boolean isSeeking() {
        return DeviceUtils.isDeviceSupported();
    }


    @Override
    public int getCurrentPosition() {
        if (null != playerManager) {
            return playerManager.getCurrentPosition3();
        }
        return 0;
    }

    public void setLooping(boolean loop) {
        if (null != playerManager) {
            playerManager.setLooping(loop);
        }
    }

    /**
     * Returns the manager's formatted position, or null before createPlayer; on the way in,
     * createPlayer passes a non-empty key of this kind to saveSubtitleIndex.
     */
    public String getCurrentPositionKey() {
        if (playerManager != null) {
            String sb = playerManager.getFormattedPosition();
            PLog.debug("QT_LocalMediaPlayerWrapper", "getCurrentPositionKeyValue = " + sb);
            return sb;
        }
        return null;
    }

    /**
     * Passes the flag straight to setMute.
     */
    public void setPlayerFlag(boolean silentMode) {
        if (null != playerManager) {
            playerManager.setMute(silentMode);
        }
    }

    /**
     * Returns -1 before createPlayer; rebuildPlayer stores the value as the video's duration.
     */
    public long getDuration() {
        if (playerManager != null) {
            return playerManager.getDuration();
        }
        return -1;
    }


    public void setViewClickListener(View.OnClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Returns the manager's player type, or -1 before createPlayer; DeviceUtils decides the
     * output-surface workaround from this value.
     */
    public int getPlayerStatus() {
        if (playerManager != null) {
            return playerManager.getPlayerType();
        }
        return -1;
    }

    /**
     * Always takes the rebuild path of setOutputSurface, so the position argument 0 is not used.
     */
    public void initPlayerView(FrameLayout parent) {
        setOutputSurface(parent, true, 0);
    }

    @Override
    public void setTitleText(String str) {
        if (this.playerListener != null) {
            this.playerListener.onTitleChanged(str);
        }
    }

    /**
     * Returns null before createPlayer, in which case runAfterRender runs its action at once.
     */
    public FrameLayout getOutputView() {
        if (null != playerManager) {
            return playerManager.getPlayerView();
        }
        return null;
    }

    /**
     * With flag true the current position is saved and the live player is reported and destroyed;
     * with flag false the given position is used, since destroyOutputSurface has already destroyed
     * the player. Example: reattach(container, false, 42000) stores 42000. A new player is then
     * created, its view added and loading started. The container's existing children are left in
     * place.
     */
    public void setOutputSurface(FrameLayout view, boolean flag, int position) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "setOutputSurfaceWorkaround");
        VideoHistoryInfo historyInfo = playParams.getVideoInfo().getVideoInfo().getHistoryInfo();
        if (flag) {
            historyInfo.setCurrentPos(getCurrentPosition());
            PlayReporter.reportDuration(playParams, playerManager, "normal");
            playerManager.destroy();
        } else {
            historyInfo.setCurrentPos(position);
        }

        createPlayer(playParams, null);

        view.addView(getOutputView());
        playerManager.setDataSource(PlayReporter.buildReportEvent(playParams));
        // Cleared only once the new player is loading, so needsReattach turns false just after a
        // successful rebuild.
        outputSurfaceDestroyed = false;
    }

    /**
     * Passes the speed on to setPlaySpeed.
     */
    public void setPlaybackSpeed(float speed) {
        if (playerManager != null) {
            playerManager.setPlaySpeed(speed);
        }
    }

    @Override
    public void setDescription(String str) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onEac3Disable");
        if (playerListener != null) {
            playerListener.onSubtitleChanged(str);
        }
    }

    /**
     * Keeps only the selected items of extraItems, replacing the list on the object the manager
     * returned; three extra items with one selected leave a list of one. A null group, or one
     * without extra items, is returned unchanged.
     */
    public TrackGroup2 getFilteredTrackInfo() {
        TrackGroup2 track = playerManager.getTrackInfo();
        if (track == null) {
            return track;
        }
        if (track.extraItems != null) {
            ArrayList<TrackItem> arrayList = new ArrayList<>();
            for (TrackItem next : track.extraItems) {
                if (next.selected) {
                    arrayList.add(next);
                }
            }
            track.extraItems = arrayList;
        }
        return track;
    }

    /**
     * Does nothing until addControllerView has built the controller host.
     */
    public void notifyViewControllers(PlayerSurfaceListener playerSurfaceListener, boolean isSupport) {
        if (controllerManager != null) {
            controllerManager.setData(playerSurfaceListener, isSupport);
        }
    }

    /**
     * Returns 0 before createPlayer.
     */
    public int getVideoHeight() {
        if (null != playerManager) {
            return playerManager.getVideoHeight();
        }
        return 0;
    }

    /**
     * Passes the value to setSubtitleOffset; setAudioOffset reaches the manager through this
     * method.
     */
    public void setSeekPosition(long position) {
        if (null != playerManager) {
            playerManager.setSubtitleOffset(position);
        }
    }

    /**
     * Returns 0 before createPlayer.
     */
    public int getVideoWidth() {
        if (null != playerManager) {
            return playerManager.getVideoWidth();
        }
        return 0;
    }

    /**
     * Ignored until addControllerView has set the controller.
     */
    public final void setTitle(String str) {
        if (null != controller) {
            controller.setTitle(str);
        }
    }

    @Override
    public boolean handleCode(int code, int subCode, String message, int code2) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onError what=" + code + " extra=" + subCode + " msg=" + message + " errorCode=" + code2);
        PlayReporter.reportPlay(playParams, playerManager);
        if (null != playerListener) {
            playerListener.onError2(code, subCode, message, code2);
        }
        return true;
    }

    /**
     * Passes the flag to setOrientationLock; createPlayer sets it from the host's layout resource.
     */
    public void setAutoPlay(boolean z) {
        if (null != playerManager) {
            playerManager.setOrientationLock(z);
        }
    }

    /**
     * Callers pass -1, -1 after each attach or reset; the values are logged and then handed on.
     */
    public void setVideoAreaSize(int n, int n2) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "setVideoAreaSize w=" + n + " h=" + n2);
        if (playerManager != null) {
            playerManager.setVideoAreaSize(n, n2);
        }
    }

    @Override
    public void clearFrame() {
        if (playParams == null || playerManager == null || playParams.getVideoInfo() == null) {
            return;
        }
        startTime = System.currentTimeMillis();
        if (playerListener != null) {
            playerListener.onCompleted();
        }
        if (path == null || !path.equals(playParams.getVideoInfo().getVideoInfo().getPath())) {
            path = playParams.getVideoInfo().getVideoInfo().getPath();
        }
    }

    /**
     * The lambda keeps frameLayout, so a later decoder-type change rebuilds the player into that
     * layout; each call replaces the listener set before.
     */
    public final void registerRebuildCallback(FrameLayout frameLayout) {
        VideoDecoderManager.instance().setDecoderTypeListener(integer -> LocalMediaPlayerWrapper.this.rebuildPlayer(frameLayout, integer));
    }

    /**
     * Hands width and height to the controller host's setProgress.
     */
    public void updateVideoSize(int videoWidth, int videoHeight) {
        if (null != controllerManager) {
            controllerManager.setProgress(videoWidth, videoHeight);
        }
    }

    @Override
    public void setAspectRatio(int durationMs) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onPrepared");
        if (playParams.isLocked) {
            PlayReporter.reportComplete(playParams, playerManager);
        }
        PlayerEvents playerListener = this.playerListener;
        if (playerListener != null) {
            playerListener.onPrepared();
        }
    }

    /**
     * Passes the path to setThumbnailSource; does nothing before createPlayer.
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        if (playerManager != null) {
            playerManager.setThumbnailSource(path);
        }
    }

    /**
     * addControllerView gives initView the listener value only when it first builds the controller
     * set, so setting it before createPlayer lets that build receive it.
     */
    public void setPlayerListener(PlayerEvents playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onFocusChanged(int n) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onPhoneStateChanged focusChange=" + n);
        if (playerListener != null) {
            playerListener.onSeekTo(n);
        }
    }

    /**
     * True only when params are set and the listener reports full screen; isOrientationAllowed
     * requires this.
     */
    public final boolean isListenerAttached() {
        if (playParams != null && playerListener != null) {
            return playerListener.isFullScreen();
        }
        return false;
    }

    /**
     * Forwards to the controller view when one exists.
     */
    public void showVideoSwitch(PlayerUIEntity playerUIEntity, int advanceTime) {
        if (controllerView != null) {
            controllerView.showVideoSwitchView(playerUIEntity, advanceTime);
        }
    }

    @Override
    public void onExoAudioSessionId(int codec) {
        if (ServiceProvider.provide(PlayerHost.class).isBuffering()) {
            equalizerPresenter.setSessionCallback(integer -> LocalMediaPlayerWrapper.this.applyPlaybackRate(integer));
            EqualizerPresenter.getInstance().setReverbHidden(playerManager.getPlayerType() == 1001);
            EqualizerPresenter.getInstance().setAudioSessionId(codec);
        }
        VolumeUtils.setGainLevel(codec);
    }

    /**
     * False before createPlayer.
     */
    public boolean isBuffering2() {
        PLog.debug("QT_LocalMediaPlayerWrapper", "isBuffering");
        return playerManager != null && playerManager.isBuffering3();
    }

    public boolean isOutputSurfaceDestroyed() {
        return outputSurfaceDestroyed;
    }

    /**
     * A null source lets reportPlayAction derive it from isLocked.
     */
    public void reportDefaultPlayAction() {
        reportPlayAction(null);
    }

    @Override
    public void setErrorDetail(int code, String msg) {
        if (playerListener != null) {
            playerListener.onVolumeChanged(code);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Returns the params' isGestureSupport flag.
     */
    public boolean isDirectPlay() {
        return playParams.isGestureSupport;
    }

    /**
     * The action is read before updateProgress toggles the player, so it names what the tap does:
     * playing with a null source and isLocked false sends act "pause" from "video_play", then asks
     * the manager to toggle.
     */
    public void reportPlayAction(String gesDoubleClick) {
        String act = isPlayingNow() ? "pause" : "play";
        if (gesDoubleClick == null) {
            String from;
            if (playParams.isLocked) {
                from = "audio_play";
            } else {
                from = "video_play";
            }
            gesDoubleClick = from;
        }
        EventTracker.start("play_action").putString("act", act).putString("type", "video").putString("from", gesDoubleClick).setMode(5);
        updateProgress();
    }

    /**
     * Returns the manager's danmaku visibility, false before createPlayer.
     */
    public boolean isImeShowing() {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "isImeShow");
        return playerManager != null ? playerManager.isDanmakuShowing() : false;
    }

    /**
     * Flushes only when isSeekable reports a native core.
     */
    public void stopIfPlaying() {
        if (isSeekable()) {
            playerManager.flushCore();
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onReverseLandscape() {
        if (isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            return;
        }
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getOrCreate(playerId);
        if (presenter.getContext() == null || presenter.isBackgroundPlaying()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(6);
    }

    /**
     * Returns the params' isImmersiveSupport flag.
     */
    public boolean isMuted2() {
        return playParams.isImmersiveSupport;
    }

    @Override
    public void onCompletion() {
        if (null != controllerView && controllerView.isShowAbRepeat()) {
            return;
        }
        reportPlayTime();
        PLog.debug("QT_LocalMediaPlayerWrapper", "onCompletion");
        if (null != playerListener) {
            playerListener.onRetry();
        }
    }

    /**
     * Asks the core directly, unlike isPlayerPlaying, which compares the state with 3.
     */
    public boolean isPlayingNow() {
        return playerManager != null && playerManager.isCorePlaying();
    }

    @Override
    public boolean isMuted() {
        if (playerListener != null) {
            return playerListener.isMuted();
        }
        return true;
    }

    /**
     * Returns the controller's isPlaying, or false until addControllerView has set it.
     */
    public boolean isControllerShown() {
        if (controller != null) {
            return controller.isPlaying();
        }
        return false;
    }

    @Override
    public void onError(Exception e) {
        if (playerManager == null || playerManager.getParams() == null) {
            return;
        }
        EventTracker.start("proxy_fail").putString("reason", e.getMessage()).putString("item_name", playerManager.getParams().name).putString("type", "video").apply();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onPortrait() {
        if (isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
            return;
        }
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getOrCreate(playerId);
        if (presenter.getContext() == null || presenter.isBackgroundPlaying()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public boolean isPlayerReady() {
        // Returns the manager's screen-on state, false before createPlayer.
        return playerManager != null && playerManager.isScreenOn();
    }

    public int getDisplayMode() {
        // Returns the manager's buffer count, or 1 before createPlayer.
        if (playerManager != null) {
            return playerManager.getBufferCount();
        }
        return 1;
    }

    @Override
    public void onImageSaved(String cutPath) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onCutPath cutPath=" + cutPath);
        this.latestCapturePath = cutPath;
    }

    public boolean isHardwareDecoding() {
        // False before createPlayer.
        if (playerManager != null) {
            return playerManager.isHardwareSupported();
        }
        return false;
    }

    public boolean isSeekable() {
        // True only with a manager running a native core; stopIfPlaying depends on it.
        return playerManager != null && playerManager.isNativeCore();
    }

    @Override
    public boolean isLocked() {
        // False when no listener is set.
        if (this.playerListener != null) {
            return this.playerListener.isLocked();
        }
        return false;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onLandscape() {
        if (isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            return;
        }
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getOrCreate(playerId);
        if (presenter.getContext() == null || presenter.isBackgroundPlaying()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(6);
    }

    /**
     * Replaces playerManager with a new instance built on the current context; it does not destroy
     * the old one, so rebuildPlayer and setOutputSurface destroy first. Order: store params, save
     * the position key, build the core from options made from the params and this listener, apply
     * the video mode, add controls, then set the screenshot path and the auto-play flag.
     */
    public void createPlayer(@NonNull PlayerParams playerParams, String positionKeyValue) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "makePlayer params=" + playerParams.toString());
        playParams = playerParams;
        PlayerUIEntity info = playerParams.getVideoInfo();
        playerManager = new PlayerManager(context);
        PLog.debug("QT_LocalMediaPlayerWrapper", "setCurrentPositionKeyValue = " + positionKeyValue);
        if (!TextUtils.isEmpty(positionKeyValue)) {
            // Only a non-empty key is saved, together with the video's path.
            playerManager.saveSubtitleIndex(positionKeyValue, playParams.getVideoInfo().getPath());
        }
        playerManager.createPlayer(PlayerWrapperUtil.buildPlayerOptions(playParams, this));
        // Video mode 1 is used when history info or its mode is missing; a stored mode of 3 is
        // applied as 3.
        int videoMode = info.getVideoInfo().getHistoryInfo() == null
                || info.getVideoInfo().getHistoryInfo().getVideoMode() == null ? 1 :
                info.getVideoInfo().getHistoryInfo().getVideoMode();
        playerManager.setVideoMode(videoMode);
        // Controls are added here only outside switch-list and video-list mode and with an
        // Activity context; startPlayerWithView and attachToView add them in the other cases.
        if (!playerParams.showSwitchList && !playerParams.showVideoListFlag && context instanceof Activity) {
            addControllerView();
        }
        screenShotPath = playParams.detailTitle;
        PlayerHost h = ServiceLocator.get(PlayerHost.class);
        if (null != h) {
            // Layout 0 or 1 turns the flag on, 2 turns it off, and any other value leaves the
            // manager's default.
            switch (h.getLayoutRes()) {
                case 0:
                case 1:
                    setAutoPlay(true);
                    break;
                case 2:
                    setAutoPlay(false);
                    break;
            }
        }

    }

    @Override
    public void onBitrate(long bitrate) {
        if (playerManager.isTrackSwitchable() && controllerView != null) {
            PLog.verbose("QT_LocalMediaPlayerWrapper", "bitrate=" + bitrate + " kb/s");
            controllerView.onBitrate(bitrate);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "onBufferingUpdate percent=" + percent);
    }

    @Override
    public void onCurrentCore(int status) {
        if (playerListener != null) {
            playerListener.onCurrentCore(status);
        }
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "onMediaInfoBufferingEnd");
        if (playerListener != null) {
            playerListener.onMediaInfoBufferingEnd();
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        if (playerListener != null) {
            playerListener.onMediaInfoBufferingStart();
        }
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        realPlayTime = System.currentTimeMillis() - startTime + realPlayTime;
        if (playerListener != null) {
            playerListener.onPlayerPause();
        }
    }

    @Override
    public void onSeekTo(int curPosition, int toPosition) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onSeekTo position=" + curPosition + " prevPosition=" + toPosition);
        if (controllerView != null) {
            controllerView.onSeekTo(curPosition, toPosition);
        }
    }

    @Override
    public void onSubtitleCues(List<SubtitleCue2> cues) {
        PlayerListener playerListener = controllerView;
        if (playerListener == null) {
            playerListener = fallbackControllerView;
        }
        if (null != playerListener) {
            playerListener.onSubtitleCues(cues);
        }
    }

    @Override
    public void onVideoAreaReset() {
        setVideoAreaSize(-1, -1);
    }

    /**
     * True when the controller host or the controller reports isPlaying, false before any
     * controller exists.
     */
    public boolean handleBackPress() {
        PLog.debug("QT_LocalMediaPlayerWrapper", "onBackPress");
        return (controllerManager != null && controllerManager.isPlaying()) || isControllerShown();
    }


    /**
     * Pauses danmaku only; video playback is not touched.
     */
    public void onBottomTouched() {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "onBottomViewTouch");
        if (playerManager != null) {
            playerManager.pauseDanmaku();
        }
    }

    @Override
    public void detachSurface() {
        if (playerManager != null) {
            playerManager.stopProxy();
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    public void onControllerClick(View view) {
        if (view.getId() == R.id.lock) {
            // A configuration orientation of 2 picks sensor landscape and any other value sensor
            // portrait; this sensor-following value is kept when the controller is not shown.
            int orientation = this.context.getResources().getConfiguration().orientation;
            int i = orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            if (isControllerShown()) {
                // Lock to the orientation that matches the current display rotation
                switch (((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
                    case 1:
                        i = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case 2:
                        i = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case 3:
                        i = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        // Rotation 0, and any value not matched above, fixes plain portrait.
                        i = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            }
            ((Activity) this.context).setRequestedOrientation(i);
            // Read after the orientation request; "2" when the controller is shown, "1" otherwise.
            String str2 = isControllerShown() ? "2" : "1";
            PrefsEditor putString = EventTracker.start("play_action").putString("act", "lock").putString("type", "video");
            String str3 = "video_play";
            if (this.playParams.isLocked) {
                str3 = "audio_play";
            }
            putString.putString("from", str3).putString("state", str2).setMode(5);
        } else if (view.getId() == R.id.btnGotIt) {
            startPlayer();
        } else if (view.getId() == R.id.previous_btn) {
            PrefsEditor putString2 = EventTracker.start("play_action").putString("act", "pre").putString("type", "video");
            String str4 = "video_play";
            if (this.playParams.isLocked) {
                str4 = "audio_play";
            }
            putString2.putString("from", str4).setMode(5);
        } else if (view.getId() == R.id.next_btn) {
            PrefsEditor putString3 = EventTracker.start("play_action").putString("act", "next").putString("type", "video");
            String str5 = "video_play";
            if (this.playParams.isLocked) {
                str5 = "audio_play";
            }
            putString3.putString("from", str5).setMode(5);
        } else if (view.getId() == R.id.orientation) {
            PrefsEditor putString4 = EventTracker.start("play_action").putString("act", "switch").putString("type", "video");
            String str7 = "video_play";
            if (this.playParams.isLocked) {
                str7 = "audio_play";
            }
            putString4.putString("from", str7).putString("state", String.valueOf(this.context.getResources().getConfiguration().orientation)).setMode(5);
        }
        // Runs for every view, including ids none of the branches above match.
        if (viewClickListener != null) {
            viewClickListener.onClick(view);
        }
        if (playerManager != null) {
            playerManager.attachDanmakuView(view);
        }
    }

    @Override
    public void onSurfaceAreaReset() {
        setVideoAreaSize(-1, -1);
    }

    /**
     * Every double click is reported with n as its state; only n == 2 also calls the listener's
     * onStart.
     */
    public void reportDoubleClick(int n) {
        PrefsEditor putString = EventTracker.start("play_action").putString("type", "video");
        String str3 = "video_play";
        if (this.playParams.isLocked) {
            str3 = "audio_play";
        }
        putString.putString("from", str3).putString("act", "double_click").putString("state", n + "").setMode(5);
        if (this.playerListener != null && n == 2) {
            this.playerListener.onStart();
        }
    }

    public void onControllerViewClick(View view) {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "onControllerViewClick");
        onControllerClick(view);
    }

    @Override
    public String toString() {
        return "LocalMediaPlayerWrapper{mContext=" + this.context + ", mPlayParams=" + this.playParams + ", mPlayerManager=" + this.playerManager + ", mPlayerViewControllerManager=" + this.controllerManager + ", mIController=" + this.controller + ", mIControllerView=" + this.controllerView + ", mRealPlayTime=" + this.realPlayTime + ", mStartTime=" + this.startTime + ", mPath='" + this.path + '\'' + ", screenShotPath='" + this.screenShotPath + '\'' + ", latestCapturePath='" + this.latestCapturePath + '\'' + ", mNeedPlay=" + this.needPlay + ", mEqualizerPresenter=" + this.equalizerPresenter + '}';
    }

    @Override
    public void seekTo(long j) {
        if (playerManager != null) {
            playerManager.seekPreview(j * 1000);
        }
    }

    /**
     * Brightness wins over volume: both z2 and z3 true send "GesBri", z2 alone "GesVol", and
     * neither sends no event.
     */
    public void reportGestureAction(boolean z, boolean z2, boolean z3) {
        String str = "";
        if (z2) {
            str = "GesVol";
        }
        String str3 = str;
        if (z3) {
            str3 = "GesBri";
        }
        if (!TextUtils.isEmpty(str3)) {
            PrefsEditor putString = EventTracker.start("play_action").putString("type", "video");
            String str2 = "video_play";
            if (this.playParams.isLocked) {
                str2 = "audio_play";
            }
            putString.putString("from", str2).putString("act", str3).setMode(5);
        }
    }

    /**
     * Passes the value to the controller's setSpeed; ignored without a controller.
     */
    public void setBrightnessLevel(float brightnessLevel) {
        PlaybackControls controllerView2 = this.controller;
        if (controllerView2 != null) {
            controllerView2.setSpeed(brightnessLevel);
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onReversePortrait() {
        if (isOrientationAllowed(10)) {
            return;
        }
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getOrCreate(playerId);
        if (presenter.getContext() == null || presenter.isBackgroundPlaying()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * With no host, only loading starts. With a host, its container is emptied and gets either the
     * output view or, in switch-list mode, the float player's controls through attachToView, which
     * needs the host to be a FloatPlayer. The rebuild callback is registered last because
     * attachToView clears it.
     */
    public void playWithContainer(PlayerViewHost floatdock) {
        PLog.debug("QT_LocalMediaPlayerWrapper", "play");
        if (null != floatdock) {
            FrameLayout playerViewContainer = floatdock.getPlayerViewContainer();
            playerViewContainer.removeAllViews();
            if (!this.playParams.showSwitchList) {
                playerViewContainer.addView(getOutputView());
            } else {
                attachToView(context, playerViewContainer, true, ((FloatPlayer) floatdock).getControllerView());
            }
            floatdock.onAddPlayerView();
            if (this.playerManager != null) {
                this.playerManager.setDataSource(PlayReporter.buildReportEvent(playParams));
            }
            VideoDecoderManager.instance().setSession(playParams.getVideoInfo());
            registerRebuildCallback(playerViewContainer);
        } else if (this.playerManager != null) {
            this.playerManager.setDataSource(PlayReporter.buildReportEvent(playParams));
        }
    }

    /**
     * Builds the controller set once and reuses it while it exists. The controller view is taken
     * out of its old parent first, since Android refuses to add a view that already has one. It
     * needs params and a manager; a missing manager is only logged before use.
     */
    public final void addControllerView() {
        if (context == null) {
            return;
        }
        if (playerManager == null) {
            PLog.warnThrowable(LocalMediaPlayerWrapper.class.getSimpleName(), "mPlayerManager is null ", new NullPointerException(
                    this.toString()));
        }
        PLog.debug("QT_LocalMediaPlayerWrapper", "addControllerView");
        if (controllerManager == null) {
            controllerManager = new app.player3.PlayerHost(context,playerId);
            controllerView = controllerManager.initView(this, playerListener);
            controller = controllerManager.getController();
        }
        if (controllerView instanceof VideoControllerView) {
            VideoControllerView videoControllerView = ((VideoControllerView) controllerView);
            View view = videoControllerView.getView();
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        playerManager.addControllerView(controllerView);
        if (playerManager.getParams() != null) {
            // Puts the controller into the manager's params as well, when the manager has params.
            playerManager.getParams().controller = controller;
        }
        setVideoAreaSize(-1, -1);
        setTitle(playParams.getVideoInfo().getVideoInfo().getTitle());
    }

    /**
     * Asks the manager to toggle play.
     */
    public void updateProgress() {
        if (playerManager != null) {
            playerManager.togglePlay();
        }
    }


    /**
     * Sets the manager's subtitle URL to the path, then has the controller view destroy its
     * subtitle.
     */
    public void removeSubtitle(String audioPath) {
        if (null != playerManager) {
            playerManager.setSubtitleUrl(audioPath);
        }
        if (null != controllerView) {
            controllerView.destroySubtitle();
        }

    }

    /**
     * Pauses through the manager; does nothing before createPlayer.
     */
    public void pausePlayer() {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "playerPause");
        if (playerManager != null) {
            playerManager.pausePlayback();
        }
    }

    /**
     * Passes the value to seekToSecond.
     */
    public void setProgress(long duration) {
        if (null != playerManager) {
            playerManager.seekToSecond(duration);
        }
    }

    /**
     * Starts through the manager; does nothing before createPlayer.
     */
    public void startPlayer() {
        PLog.verbose("QT_LocalMediaPlayerWrapper", "playerStart");
        if (null != playerManager) {
            playerManager.startPlayback();
        }
    }

    // The calls VideoPlayerPresenter makes, under its names, on the members above.

    public void init(PlayerParams params, String positionKey) {
        // Must come before the other calls; the position key may be null.
        createPlayer(params, positionKey);
    }

    public void updateContext(Context context) {
        setContext(context);
    }

    public void setEventListener(PlayerEvents listener) {
        setPlayerListener(listener);
    }

    public void setStateListener(View.OnClickListener listener) {
        setViewClickListener(listener);
    }

    public void attach(PlayerViewHost host) {
        // A null host only starts loading, see playWithContainer.
        playWithContainer(host);
    }

    public boolean needsReattach() {
        return isOutputSurfaceDestroyed();
    }

    public void reattach(FrameLayout container, boolean rebuild, int position) {
        // Pass rebuild false after destroyOutputSurface, together with the saved position.
        setOutputSurface(container, rebuild, position);
    }

    public void enterFloat(Context context, FrameLayout container, boolean rebuild, PlayerListener controls) {
        // The controls become the fallback subtitle target until exitFloat.
        attachToView(context, container, rebuild, controls);
    }

    public void exitFloat(Context context, FrameLayout container) {
        startPlayerWithView(context, container);
    }

    public void start() {
        // Starts through startPlayer.
        startPlayer();
    }

    public void pause() {
        // Pauses through pausePlayer.
        pausePlayer();
    }

    public void togglePlay() {
        // Toggles without the analytics event that reportPlayAction sends.
        updateProgress();
    }

    public void replay() {
        // Reports the finished run, then replays.
        handlePlaybackComplete();
    }

    public boolean isPlaying() {
        return isPlayerPlaying();
    }

    public boolean isPrepared() {
        // False before createPlayer.
        return playerManager != null && playerManager.isPrepared();
    }

    public boolean isLoaded() {
        // False before createPlayer.
        return playerManager != null && playerManager.isOpened();
    }

    public boolean isLoading() {
        return isBuffering2();
    }

    /** The float window opens by itself on leaving only while the core plays. */
    public boolean isAutoFloatAllowed() {
        return isPlayingNow();
    }

    public boolean onBackPressed() {
        return handleBackPress();
    }

    public void setOption(String option) {
        // The option is the "from" source of the event; null derives it from isLocked, and the
        // call also toggles playback.
        reportPlayAction(option);
    }

    public void setMute(boolean mute) {
        setAudioMuted(mute);
    }

    public void setRepeatOne(boolean repeat) {
        setLooping(repeat);
    }

    public void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }

    /** Volume in percent, 0 to 100. */
    public void setVolume(int percent) {
        if (playerManager != null) {
            // The percent goes in as is, with its fraction as the float: 50 gives setVolume(50,
            // 0.5f), and 37 gives 0.37 because the division uses 100f.
            playerManager.setVolume(percent, percent / 100f);
        }
    }

    public int getAspectMode() {
        return getDisplayMode();
    }

    public String getPositionKey() {
        return getCurrentPositionKey();
    }

    public TrackGroup2 getTrackInfo() {
        return getFilteredTrackInfo();
    }

    public byte[] getFrame(long positionMs, int width, int height) {
        return captureFrameBytes(positionMs, width, height);
    }

    public void setCover(Bitmap cover, boolean animate) {
        // Handles the bitmap through setPoster.
        setPoster(cover);
    }

    public void showNextPreview(PlayerUIEntity next, int position) {
        showVideoSwitch(next, position);
    }

    /** PlayerManager.setExternalSubtitle reaches the audio renderer's choice (TrackSelectionHelper.hasTrack). */
    public void selectAudioTrack(String trackId) {
        if (playerManager != null && !TextUtils.isEmpty(trackId)) {
            // Empty ids are ignored, as in setSubtitleFile.
            playerManager.setExternalSubtitle(trackId);
        }
    }

    /** loadSubtitle reaches the text renderer's choice (TrackSelectionHelper.isSelected). */
    public boolean selectSubtitleTrack(String trackId) {
        return loadSubtitle(trackId);
    }

    public void addExternalSubtitle(String path) {
        // Goes through removeSubtitle, which sets the URL and then clears the shown subtitle.
        removeSubtitle(path);
    }

    public void clearExternalSubtitle() {
        releaseSubtitles();
    }

    public void setSubtitleOffset(long offset) {
        // Passes the offset to setProgress, which hands it to seekToSecond.
        setProgress(offset);
    }

    public void setAudioOffset(long offset) {
        // Goes through setSeekPosition to the manager's setSubtitleOffset.
        setSeekPosition(offset);
    }

    /** Runs once the output view has laid out, or at once without one. */
    public void runAfterRender(Runnable action) {
        FrameLayout view = getOutputView();
        if (view != null) {
            // Posting to the view's queue defers the action until the view's pending layout has
            // run.
            view.post(action);
        } else {
            action.run();
        }
    }

    public void refresh() {
        if (playerManager != null) {
            // Refreshes through the manager; does nothing before createPlayer.
            playerManager.refreshPlayer();
        }
    }

    /** The presenter has the first frame; the controls show it unless that was handled already. */
    public void onFirstFrame(boolean handled) {
        // Skipped when the presenter has already handled the first frame or no controller view
        // exists.
        if (!handled && controllerView != null) {
            controllerView.renderedFirstFrame();
        }
    }

    public void prepareYoutubeSwitch() {
        // Calls onReset.
        onReset();
    }

    public void onLeaveScreen() {
        // Flushes only for a native core, see stopIfPlaying.
        stopIfPlaying();
    }

    public void releaseView() {
        // Destroys only on devices that need the workaround; check needsReattach afterwards.
        destroyOutputSurface();
    }

    public void releaseControls() {
        // Drops the controls; the next addControllerView builds new ones.
        releaseControllers();
    }

    public void keepInBackground() {
        // Only releases the layout helper, so playback continues.
        suspendPlayer();
    }

    public void destroy(String endType) {
        // The end type is passed to the duration report.
        destroyPlayer(endType);
    }

    public void release() {
        // Same teardown with the end type "normal".
        destroyPlayer("normal");
    }
}
