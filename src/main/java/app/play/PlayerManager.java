/*
 * Runs one media player core for a playback screen and moves between cores when one fails.
 * createPlayer builds the core through PlayerFactory, requests audio focus, registers the
 * broadcast receivers, and creates the stats reporter, layout helper and orientation monitor.
 * setDataSource then gives the core its URLs, headers and subtitle, and starts it. The core
 * reports back through the Player, audio focus and progress callbacks, which mostly forward to
 * params.listener, the PlayerStats reporter and the buffer progress handler. On errors handleCode
 * may call switchCore, which uses the stateFlags bitmask to remember cores already tried; destroy
 * and performDestroy release everything again.
 */
package app.play;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.raldebex.bpl.MediaPlayerCore;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import app.util.DeviceUtils;
import app.util.Logger2;

import danmaku.DanmakuController;
import danmaku.PlayerParams;

import app.media4.EncryptHelper;
import app.media5.AudioFocusHelper;
import app.media5.PlayerFactory;
import app.media5.SubtitleIndexCache;
import app.media5.SubtitleReporter;
import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;
import app.media.track.TrackItem;
import app.media.controller.PlayerController;
import app.playerstat.PlayStats;
import app.playerstat.PlayerStats;
import app.player2.ScreenSwitchProxy;
import app.rotation.RotationLockMonitor;
import app.thumbnail.VideoThumbnailer;
import app.proxy.LocalProxyServer;
import app.log2.LoggerAdapter;
import video.frames.FrameExtractor;
import video.frames.PreviewRenderThread;

import player.Player;
import player.progress.BufferedProgressHandler;
import player.progress.ProgressListener;

import app.common.TimeUtils;
import common.UrlUtils;

import config.AudioConfig;

import probe.MediaProber;
import probe.ProbeResult;

import subtitle.SubtitleCue2;
import subtitle.SubtitleInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core player orchestrator.
 * Manages player lifecycle (create/release/pause/start), audio focus, danmaku (barrage),
 * screen layout switching (ScreenSwitchProxy), sensor orientation,
 * headset/screen/bluetooth broadcast receivers, buffer handler, subtitle application, and media player events.
 */
public class PlayerManager implements Player, PlayerParams,
        AudioFocusHelper.Callback, ProgressListener {

    /**
     * Shared by all instances. registerReceivers registers the single stateReceiver once per
     * filter, and because the same receiver object is used, one unregisterReceiver call in
     * unregisterReceivers removes all four registrations.
     */
    public static final IntentFilter headsetPlugFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    public static final IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    public static final IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    public static final IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

    /**
     * Set by createPlayer. Many callbacks read params.listener without checking params for null,
     * so createPlayer has to run before the core starts calling back.
     */
    public MediaParams.MediaItem params;

    /**
     * Null until createPlayer and again after performDestroy. getPlayerView returns it as a
     * FrameLayout, so the core is also the view placed on screen.
     */
    public MediaPlayerCore player;

    public AudioFocusHelper audioFocusHelper;//监听音频焦点

    public PlayerStats reporter;//统计

    public ScreenSwitchProxy layoutHelper;

    public DanmakuController danmaku;//弹幕

    public RotationLockMonitor orientationSensor;

    /**
     * Core type codes are OR-ed into this mask; performDestroy resets it to 0. createPlayer clears
     * the full-screen container only while it is 0, so the container is kept when a replacement
     * core is built after a switch.
     */
    public int stateFlags;//记录已尝试过的播放内核 用于切换解码器继续播放而非直接报错

    public ProbeResult subtitleTrack;

    /**
     * Set by handleCode to the seven characters starting at "-->" in an UnsupportedFormatException
     * message; for "x-->abcdefg" the index is 1 and the stored text is "-->abcd".
     */
    public String lastCue;//最新的不支持格式错误信息

    /**
     * Stored by onExoAudioSessionId; startPlayback announces it to the listener again whenever it
     * is nonzero.
     */
    public int audioSessionId;//记录上一次的音频会话id

    public PreviewRenderThread localProxy;//预览代理

    public VideoThumbnailer frameExtractor;//视频帧缩略图工具

    /**
     * Set only when focus is lost for a short time while an audio-only or background item is
     * playing; cleared when focus comes back and playback resumes.
     */
    public boolean pendingResume;  // 失去音频焦点暂停标识

    public BufferedProgressHandler bufferMonitor;//缓冲百分比控制

    /**
     * Error code of the core abandoned in a fall back to 1001. When core 1001 fails later,
     * handleCode adds it to the new code: an abandoned 5 plus a new 7 is reported as 12.
     */
    public int switchErrCode;

    public JSONObject errorInfo;//播放错误信息

    /**
     * Set by captureFrame and cleared by setPoster, the callback that receives the captured
     * bitmap.
     */
    public boolean frameRequested;    //防止重复获取当前帧

    /**
     * Starts true and follows SCREEN_ON/SCREEN_OFF broadcasts. Headset reconnects resume playback
     * only while it is true.
     */
    public boolean screenOn = true;//记录之前的屏幕亮屏状态

    //音频线广播  息屏广播  蓝牙耳机广播
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //音频线广播
            if (intent != null && intent.hasExtra("state")) {
                // Only intents carrying a "state" extra reach this block. The blocks are separate
                // ifs, so one intent is checked against each branch in turn.
                int headsetState = intent.getIntExtra("state", -1);
                if (headsetState == 0) {//0断开 1连接
                    if (player != null && params != null) {
                        // On unplug, pauses only when the item opts in through pauseOnUnplug and
                        // the core reports it can pause now.
                        if (params.pauseOnUnplug && player.canPauseNow()) {
                            pausePlayback();
                        }
                    }
                } else {
                    // On plug-in, resumes only when the core is in a playback state, the screen
                    // was on, the item is not audio-only and the activity has window focus, so a
                    // plug-in while in the background or behind another window starts nothing.
                    if (player != null && headsetState == 1) {
                        if (player.isInPlaybackState()) {//在播放状态
                            if (screenOn && params != null && !params.onlyAudio) {
                                if (PlayerManager.this.context instanceof Activity) {
                                    Activity playerActivity = (Activity) PlayerManager.this.context;
                                    //播放页处于前台
                                    if (playerActivity.hasWindowFocus()) {
                                        startPlayback();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //息屏广播
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen off pauses video playback unless the listener reports full screen;
                // audio-only items keep playing.
                screenOn = false;
                if (player != null && params != null) {
                    if (!params.onlyAudio && !params.listener.isFullScreen()) {
                        pausePlayback();
                    }
                }
            } else if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
            }

            //耳机广播
            if (intent != null && BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // EXTRA_STATE defaults to 0 when absent, which takes the disconnected branch. 0
                // and 2 are the platform's disconnected and connected profile states. Unlike the
                // wired case, a disconnect does not check canPauseNow.
                int headsetState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                if (headsetState == 0) {
                    if (player != null && params != null) {
                        if (params.pauseOnUnplug) {
                            pausePlayback();
                        }
                    }
                } else if (headsetState == 2) {
                    if (player != null) {
                        if (player.isInPlaybackState()) {//在播放状态
                            if (screenOn && params != null && !params.onlyAudio) {
                                if (PlayerManager.this.context instanceof Activity) {
                                    Activity playerActivity = (Activity) PlayerManager.this.context;
                                    //播放页处于前台
                                    if (playerActivity.hasWindowFocus()) {
                                        startPlayback();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * stopDanmaku removes this task from the core's callbacks, so a pending run is cancelled once
     * the danmaku controller is released.
     */
    public Runnable danmakuContinueTask = new Runnable() {
        @Override
        public void run() {
            startDanmaku();
        }
    };

    /**
     * Each orientation is logged and forwarded to params.listener; nothing happens while params or
     * its listener is null.
     */
    public RotationLockMonitor.RotationStateListener orientationListener = new RotationLockMonitor.RotationStateListener() {

        @Override
        public void onReverseLandscape() {
            Logger2.debug("QT_MediaPlayerManager", "onRightOrientation");
            if (!(params == null || params.listener == null)) {
                params.listener.onReverseLandscape();
            }
        }

        @Override
        public void onPortrait() {
            Logger2.debug("QT_MediaPlayerManager", "onTopOrientation");
            if (!(params == null || params.listener == null)) {
                params.listener.onPortrait();
            }
        }

        @Override
        public void onLandscape() {
            Logger2.debug("QT_MediaPlayerManager", "onLeftOrientation");
            if (!(params == null || params.listener == null)) {
                params.listener.onLandscape();
            }
        }

        @Override
        public void onReversePortrait() {
            Logger2.debug("QT_MediaPlayerManager", "onBottomOrientation");
            if (!(params == null || params.listener == null)) {
                params.listener.onReversePortrait();
            }
        }
    };

    public Context context; //上下文

    public LoggerAdapter logCollector;//自家日志

    /**
     * Logger2.setCollector is called statically, so building another manager replaces this
     * collector, and destroy sets it back to null.
     */
    public PlayerManager(Context context) {
        this.context = context;
        logCollector = new LoggerAdapter();//初始化自家日志收集器
        Logger2.setCollector(logCollector);
    }

    @Override
    public void setTrackList(List<TrackMetadata> dataTrackList) {
        if (reporter != null) {
            reporter.setTrackMetadata(dataTrackList);
        }
    }

    /**
     * Builds the controller lazily and at most once per live instance: only with a core present
     * and an Activity context, and not while one already exists.
     */
    public void startDanmaku() {
        Logger2.info("QT_MediaPlayerManager", "onDanmakuContinue");
        if (danmaku == null && player != null && context instanceof Activity) {
            danmaku = new DanmakuController();
            danmaku.start(params, this, player, context);
        }
    }

    /**
     * Wraps the codes in one RuntimeException message joined by dashes; what 1, extra -1004,
     * errCode 7 and msg "io" give "1--1004-7-io".
     */
    public final void reportError(int what, int extra, String msg, int errCode) {
        if (bufferMonitor != null) bufferMonitor.onPlayerError();
        Throwable throwable = new RuntimeException(what + "-" + extra + "-" + errCode + "-" + msg);
        Logger2.report("QT_MediaPlayerManager", throwable);
    }

    @Override
    public void setBufferRange(long startPts, long endPts) {
        // The start and end values are passed to the reporter as moov size and file size, and to
        // the buffer monitor.
        Logger2.info("QT_MediaPlayerManager", "onMoovReaded moovSize=" + startPts + "--available=" + endPts);
        if (reporter != null) {
            reporter.setMoovAndFileSize(startPts, endPts);
        }
        if (bufferMonitor != null) {
            bufferMonitor.onMoovRead(startPts, endPts);
        }
    }

    /**
     * Releases the controller and cancels any pending continue task; a second call finds both gone
     * and does nothing more.
     */
    public final void stopDanmaku() {
        Logger2.info("QT_MediaPlayerManager", "danmakuStop");
        if (danmaku != null) {
            danmaku.release();
            danmaku = null;
        }
        if (player != null) {
            player.removeCallbacks(danmakuContinueTask);
        }
    }

    public void setDataSource(PlayEvent playListener) {
        // Resets the reporter first so timings from a previous attempt do not leak into this one.
        // A null playListener marks an internal restart from switchCore or reloadPlayer.
        notifyReset();
        // An index supplied up front marks the item as encrypted.
        if (params.encryptIndex != null) {
            params.encrypted = true;
        }
        // Only single-URL items without an index are checked, and FileUtils.getEncryptIndex is
        // asked to resolve one for them.
        if (params.encryptIndex == null && params.urls.length == 1 && EncryptHelper.checkEncrypted(params.urls[0], context)) {
            FileUtils.getEncryptIndex(params, context, true);
        }
        if (null != playListener) {
            if (null != reporter && (playListener instanceof PlayEvent.PlayEventInfo)) {
                reporter.setFromCore(((PlayEvent.PlayEventInfo) playListener).fromCore);
            }
            PlayReporter.reportPlayStart(playListener, this);
        }
        player.setEncryptIndex(params.encryptIndex);
        player.setRealUrl(params.realUrl);
        player.setIsCache(params.isCache);
        //1003 内核 或 api23 以下的 1001 内核 本地加密走内部中转server
        if (params.playerCore != 1003 && (params.playerCore != 1001 || Build.VERSION.SDK_INT >= 23)) {
            player.setMediaUrl(params.urls);
        } else {
            File file = new File(params.urls[0]);
            if (!file.exists() || params.encryptIndex == null) {
                player.setMediaUrl(params.urls);
            } else {
                // Uri.fromFile(file).getPath() gives the file's path; if it is empty, the original
                // urls[0] is used to build the proxy URL.
                String localPath = Uri.fromFile(file).getPath();
                params.proxyUrls = new String[1];
                boolean isOnlyAudio = params.onlyAudio;
                // For core 1003, an index whose audio add length is below 1 forces the proxy URL
                // to be built as not audio-only, whatever the item says.
                if (params.playerCore == 1003 && params.encryptIndex.getAudioAddLen() < 1) {
                    isOnlyAudio = false;
                }
                params.proxyUrls[0] = FileUtils.getProxyUrl(TextUtils.isEmpty(localPath) ? params.urls[0] : localPath, isOnlyAudio);
                player.setMediaUrl(params.proxyUrls);
                // The proxy server is started after the core has been given the proxy URL.
                LocalProxyServer.getInstance().start();
            }
        }
        player.setHttpHeaders(params.headers);
        // setSubtitleUrl applies the subtitle at once only if the core is already playing;
        // otherwise onRenderedFirstFrame2 applies it after the first frame.
        setSubtitleUrl(params.subtitleUrl);
        player.requestFocus();
        // The second argument is true exactly when no playListener was given, that is, on an
        // internal restart.
        player.play(params.startPosition, playListener == null);
        player.setPureAudioMode(params != null && params.onlyAudio);
        // The time is taken after play, so onStarted measures only the listener notification that
        // follows.
        long nowMilli = TimeUtils.now();
        if (null != params && null != params.listener) {
            params.listener.onCurrentCore(getPlayerType());
        }
        if (null != reporter) {
            reporter.onStarted(TimeUtils.elapsedSince(nowMilli));
        }
    }

    @Override
    public void setReferer(String referer) {
        if (reporter != null) {
            reporter.onFfmpegParseError(referer);
        }
    }

    public final void toggleDanmaku() {
        Logger2.debug("QT_MediaPlayerManager", "danmakuToggle");
        // toggle flips the controller state instead of setting it, so callers must pair calls with
        // the real play state.
        if (danmaku != null) {
            danmaku.toggle();
        }
    }

    public void togglePlay() {
        if (player == null) return;
        Logger2.debug("QT_MediaPlayerManager", "playToggle");
        // State 3 is treated as playing and pauses; any other state starts playback.
        if (player.getCurrState() == 3) pausePlayback();
        else startPlayback();
    }

    @Override
    public void setProgressLabel(String brand, long available) {
        Logger2.info("QT_MediaPlayerManager", "onSniffer brand=" + brand + "--available=" + available);
        if (reporter != null) {
            reporter.checkEncryptHeader(brand, available);
        }
    }

    public void destroy() {
        Logger2.info("QT_MediaPlayerManager", "destroy");
        // The buffer monitor and helpers are released before performDestroy frees the core, focus,
        // receivers and preview proxy; stats are reset and the global log collector is cleared
        // last. Clearing subtitleTrack lets onFfmpegCompletion probe again for the next item.
        if (bufferMonitor != null) {
            bufferMonitor.release();
            bufferMonitor = null;
        }
        stopDanmaku();
        releaseLayoutHelper();
        releaseFrameExtractor();
        performDestroy();
        resetStats();
        releaseOrientationSensor();
        subtitleTrack = null;
        logCollector = null;
        errorInfo = null;
        Logger2.setCollector(null);
    }

    public void pausePlayback() {
        Logger2.info("QT_MediaPlayerManager", "playerPause");
        // Read before pause, because pausing changes what the core reports.
        boolean wasPlaying = isCorePlaying();
        if (null != player) player.pause();
        // toggleDanmaku flips rather than sets, so it runs only when the core was playing before
        // this pause.
        if (wasPlaying) toggleDanmaku();
        //纯音频或后台播放时不释放音频焦点
        if (!(params == null || (!params.onlyAudio && !params.backgroundPlay))) {
            return;
        }
        abandonAudioFocus();
    }

    @Override
    public boolean isBuffering() {
        // Reads the flag stored on params, while isBuffering3 asks the core itself.
        return !(params == null) && params.buffering;
    }

    public void releaseOrientationSensor() {
        if (orientationSensor != null) {
            orientationSensor.stopMonitoring();
            orientationSensor = null;
        }
    }

    public void startPlayback() {
        Logger2.info("QT_MediaPlayerManager", "playerStart");
        // Unlike pausePlayback, danmaku is toggled on every call. requestAudioFocus drops any
        // current helper before requesting again.
        if (null != player) player.start();
        toggleDanmaku();
        requestAudioFocus();
        if (params != null && null != params.listener && audioSessionId != 0) {
            params.listener.onExoAudioSessionId(audioSessionId);
        }
    }

    @Override
    public void setCookie(String cookie) {
        if (reporter != null) {
            reporter.onHardCodecInitError(cookie);
        }
    }

    public void releaseLayoutHelper() {
        if (layoutHelper != null) {
            layoutHelper.destroyFullScreenView();
            layoutHelper = null;
        }
    }

    public void replay() {
        Logger2.info("QT_MediaPlayerManager", "rePlay");
        if (player != null) {
            player.replay();
            // notifyReset runs after the core restarts so the reporter counts the replay as a new
            // start; monitoring is restarted because createPlayer left the sensor stopped.
            notifyReset();
        }
        if (orientationSensor != null) {
            orientationSensor.startMonitoring();
        }
        toggleDanmaku();
        requestAudioFocus();
    }

    @Override
    public void setPlaybackInfo(boolean playWhenReady, TrackGroup2 trackGroups, boolean error) {
        Logger2.info("QT_MediaPlayerManager", "onTracksChanged");
        if (null != reporter) {
            reporter.onTracksChanged();
        }
        // When track selection reports an error on core 1004 or 1008, a decoder change is reported
        // and params.playerCore is updated to the type the core really runs.
        if (error && (params.playerCore == 1004 || params.playerCore == 1008)) {
            if (null != reporter) {
                reporter.reportAsync(context.getApplicationContext(), -2147483646,
                        -2147483646, "Exo decoder changed", params.playerCore, getPlayerType(),
                        params, -2147483646);
            }
            params.playerCore = getPlayerType();
        }
        if (!(null == params.listener)) {
            params.listener.onCurrentCore(getPlayerType());
            params.listener.setPlaybackInfo(playWhenReady, trackGroups, error);
        }
        //判断是否弹出不支持音频
        EncryptIndex encryptIndex = FileUtils.getEncryptIndex(params, getContext(), true);
        // The unsupported-audio check runs only without an index whose audio add length is at
        // least 1, only with extra track items, and only on cores 1004 or 1008.
        if (!(encryptIndex != null && encryptIndex.getAudioAddLen() >= 1)) {
            if (!(trackGroups == null || trackGroups.extraItems == null || trackGroups.extraItems.isEmpty())) {
                if (params.playerCore == 1004 || params.playerCore == 1008) {
                    boolean selected = false;
                    // The loop stops at the first selected item, so selected ends false only when
                    // every extra item is unselected, and then UnsupportedAudioFormat is reported.
                    for (TrackItem item : trackGroups.extraItems) {
                        selected = item.selected;
                        if (selected) {
                            break;
                        }
                    }
                    if (!selected && reporter != null) {//不支持
                        reporter.reportAsync(context.getApplicationContext(),
                                -2147483647,
                                -2147483647,
                                "UnsupportedAudioFormat", getPlayerType(),
                                getPlayerType(),
                                params,
                                -2147483646);
                    }
                }
            }
        }
    }

    public void stopPlayback() {
        if (player != null) {
            // Only the subtitle thread is stopped; the core is neither paused nor released.
            player.stopSubtitleThread();
        }
    }

    public final void registerReceivers() {
        // Registered on the application context, so the registrations stay valid when attachView
        // or detachView swaps the activity context.
        context.getApplicationContext().registerReceiver(stateReceiver, headsetPlugFilter);
        context.getApplicationContext().registerReceiver(stateReceiver, screenOnFilter);
        context.getApplicationContext().registerReceiver(stateReceiver, screenOffFilter);
        context.getApplicationContext().registerReceiver(stateReceiver, bluetoothFilter);
    }

    @Override
    public void onRenderedFirstFrame() {
        Logger2.info("QT_MediaPlayerManager", "surfaceChanged");
        if (layoutHelper != null) {
            // Logged as a surface change; the layout helper re-lays out the screen for it.
            layoutHelper.toggleScreen();
        }
        if (!(params.listener == null)) {
            params.listener.onRenderedFirstFrame();
        }
    }

    public void refreshPlayer() {
        if (player != null) {
            player.requestLayout();
        }
    }

    public void releaseProxy() {
        if (localProxy != null) {
            localProxy.release();
        }
        localProxy = null;
    }

    @Override
    public boolean isFinished() {
        Logger2.debug("QT_MediaPlayerManager", "isApolloInstall");
        // The log tag text differs from the method; the answer comes from the listener, false
        // without one.
        return !(params.listener == null) && params.listener.isFinished();
    }

    public final void abandonAudioFocus() {
        Logger2.info("QT_MediaPlayerManager", "dismissAudioFocus");
        if (audioFocusHelper != null) {
            audioFocusHelper.release();
        }
        // Always nulled so the next requestAudioFocus builds a new helper.
        audioFocusHelper = null;
    }

    public void releaseFrameExtractor() {
        if (this.frameExtractor != null) {
            this.frameExtractor.release();
            this.frameExtractor = null;
        }
    }

    @Override
    public void setPoster(Bitmap insIcon) {
        // Clearing the guard lets captureFrame request another frame.
        frameRequested = false;
        if (params != null && params.listener != null) {
            params.listener.setPoster(insIcon);
        }
    }

    public void setRenderEnabled(boolean renderEnabled) {
        if (player != null) {
            // The flag is passed to the core's setCacheEnabled.
            player.setCacheEnabled(renderEnabled);
        }
    }

    public void removeControllerView() {
        Logger2.info("QT_MediaPlayerManager", "removeControllerView");
        if (player != null) {
            player.removeControllerView();
        }
    }

    @Override
    public void setLiveFlag(boolean isNetwork, String scheme) {
        Logger2.info("QT_MediaPlayerManager", "onTransferStart isNetwork=" + isNetwork + " scheme=" + scheme);
        if (reporter != null) {
            reporter.onTransferStart(isNetwork, scheme);
        }
        if (params.listener != null) {
            params.listener.setLiveFlag(isNetwork, scheme);
        }
    }

    public void attachView(Context context, FrameLayout container) {
        // The state is read before the context is swapped. The layout helper moves the view into
        // the floating container; an orientation monitor is created if the item enables one. A
        // 1001 core in state 3 that is not actually playing is restarted.
        int currState = getCurrentState();
        this.context = context;
        if (layoutHelper != null) {
            layoutHelper.enterFloatScreen(container);
        }
        if (orientationSensor == null && params.orientationEnabled) {
            orientationSensor = new RotationLockMonitor(this.context);
            orientationSensor.setRotationCallback(orientationListener);
        }
        if (currState == 3 && getPlayerType() == 1001 && !isCorePlaying()) {
            startPlayback();
        }
    }

    /**
     * Abandoning first keeps at most one helper alive. A helper is created only for non-native
     * cores, or for any core below API 21; otherwise no focus request is made here.
     */
    public final void requestAudioFocus() {
        Logger2.info("QT_MediaPlayerManager", "requestAudioFocus");
        abandonAudioFocus();
        if (audioFocusHelper == null && (!isNativeCore() || Build.VERSION.SDK_INT < 21)) {
            audioFocusHelper = new AudioFocusHelper(this);
        }
        if (audioFocusHelper != null && context != null) {
            audioFocusHelper.request(context.getApplicationContext());
        }
    }

    @Override
    public void onRenderedFirstFrame2() {
        Logger2.info("QT_MediaPlayerManager", "onRenderedFirstFrame");
        // 0x3e9 equals 1001, so after the first frame (stateFlags & 0x3e9) == 1001 and switchCore
        // will only switch again for what 5 on core 1004. The subtitle is applied here because the
        // core is now rendering.
        stateFlags |= 0x3e9;
        if (null != reporter) {
            reporter.onRenderedFirstFrame();
        }
        applySubtitle();
        if (null != params.listener) {
            params.listener.onRenderedFirstFrame2();
        }
        if (null != bufferMonitor) {
            bufferMonitor.onFirstFrameRendered();
        }
    }

    public void detachView(Context context, FrameLayout container) {
        // Same as attachView without creating an orientation monitor; the layout helper leaves the
        // floating container.
        int currState = getCurrentState();
        this.context = context;
        if (layoutHelper != null) {
            layoutHelper.exitFloatScreen(container);
        }
        if (currState == 3 && getPlayerType() == 1001 && !isCorePlaying()) {
            startPlayback();
        }
    }

    public void seekTo(int position) {
        Logger2.info("QT_MediaPlayerManager", "seekTo position=" + position);
        // Negative positions are ignored.
        if (position >= 0 && player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setLoopState(boolean isEnd, int audioTimestamp) {
        if (bufferMonitor != null) {
            bufferMonitor.onBytesReceived(audioTimestamp);
        }
        if (params.listener != null) {
            params.listener.setLoopState(isEnd, audioTimestamp);
        }
    }

    public final void fastSeekTo(int position) {
        Logger2.info("QT_MediaPlayerManager", "fastSeekTo position=" + position);
        if (position >= 0 && player != null) {
            // Uses the core's seekOrJump rather than an exact seek.
            player.seekOrJump(position);
        }
    }

    public void seekWithMode(int seekTime, int mode) {
        switch (mode) {
            case 1://时长不足 3 分钟时精确 seek
                // With a 120000 ms duration this seeks exactly; with 600000 ms it calls
                // fastSeekTo. Mode 2 always seeks exactly, and other modes do nothing.
                if (player != null && player.getDuration() < 180000) {
                    seekTo(seekTime);
                } else {
                    fastSeekTo(seekTime);
                }
                break;
            case 2:
                seekTo(seekTime);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDanmakuContinue() {
        Logger2.debug("QT_MediaPlayerManager", "onDanmakuContinue");
        // Starts playback, which also toggles danmaku, instead of creating the danmaku controller.
        startPlayback();
    }

    public TrackDescriptor getAudioFormat() {
        return !(player == null) ? player.getAudioFormat() : null;
    }

    public void seekPreview(long position) {
        if (localProxy != null) {
            localProxy.seekTo(position);
        }
    }

    @Override
    public boolean isSeeking() {
        Logger2.debug("QT_MediaPlayerManager", "isExoSoftInstall");
        return !(params.listener == null) && params.listener.isSeeking();
    }

    public byte[] getFrameBytes(long timestamp, int width, int height) {
        // Negative or too-late timestamps, or a missing extractor, return null; with no core the
        // duration is -1 and every timestamp is rejected. The timestamp is multiplied by 1000, so
        // 2500 becomes 2500000.
        if (timestamp >= 0 && timestamp < getDuration()) {
            if (frameExtractor != null) {
                return frameExtractor.getJpegFrame(timestamp * 1000L, width, height);
            }
        }
        return null;
    }

    public boolean setExternalAudio(String file) {
        // Only reports whether the core treats the path as a local URL; nothing is set.
        return !(player == null) && player.isLocalUrl(file);
    }

    @Override
    public void retry() {
        if (reporter != null) {
            reporter.onHardwareEnable();
        }
    }

    public String getBrand() {
        // Returns an empty string when the core has no brand.
        return !(player == null || player.getBrand() == null) ? player.getBrand() : "";
    }

    public boolean setExternalSubtitle(String subtitleFilePath) {
        return !(player == null) && player.supportsScheme(subtitleFilePath);
    }

    @Override
    public void setKeyIndex(EncryptIndex encryptIndex) {
        if (!(null == params)) {
            params.encryptIndex = encryptIndex;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setVolume(int leftVolume, float rightVolume) {
        // A left value of 0 is ignored; both values go to the core's setPlaybackRateAt.
        if (player != null && leftVolume != 0) {
            player.setPlaybackRateAt(leftVolume, rightVolume);
        }
    }

    @Override
    public void onLoadingChanged(boolean isNetwork) {
        Logger2.info("QT_MediaPlayerManager", "onTransferEnd isNetwork=" + isNetwork);
        if (params.listener != null) {
            params.listener.onLoadingChanged(isNetwork);
        }
    }

    public int getCurrentState() {
        // -1 without a core.
        return !(player == null) ? player.getCurrState() : -1;
    }

    public void saveSubtitleIndex(String key, String value) {
        // Empty or null keys are not cached.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SubtitleIndexCache.cacheIndex(key, value);
    }

    public void captureFrame() {
        // While a capture is pending, further calls log and return; setPoster clears the guard.
        if (frameRequested) {
            Logger2.error("QT_MediaPlayerManager", "getCurrentFrame is running...");
            return;
        }
        frameRequested = true;
        Logger2.info("QT_MediaPlayerManager", "getCurrentFrame");
        if (null != player) player.getCurrentFrame();
    }

    public void setLooping(boolean isLooping) {
        Logger2.info("QT_MediaPlayerManager", "setLooping isLooping=" + isLooping);
    }

    @Override
    public void onVM3U8Info(int what, int extra) {
        Logger2.debug("QT_MediaPlayerManager", "onVM3U8Info what=" + what + " extra=" + extra);
        if (null != params.listener) {
            params.listener.onVM3U8Info(what, extra);
        }
    }

    public int getCurrentPosition3() {
        return !(player == null) ? player.getCurrentPosition() : 0;
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    public String getFormattedPosition() {
        // The position is multiplied by 1000 before the core formats it.
        return !(player == null) ? player.formatTime(getCurrentPosition3() * 1000L) : null;
    }

    public boolean setPlaySpeed(float speed) {
        Logger2.info("QT_MediaPlayerManager", "setPlaySpeed speed=" + speed);
        // Accepted only on hardware codec types and for positive speeds; otherwise false is
        // returned and nothing changes.
        if (player != null && isHardwareCodec() && (speed > 0)) {
            player.setPlaySpeed(speed);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isMuted() {
        return !(params.listener == null) && params.listener.isMuted();
    }

    public long getDuration() {
        return !(player == null) ? player.getDuration() : -1L;
    }

    public void setSubtitleOffset(long delayUs) {
        if (player != null) {
            player.setSubtitleOffset(delayUs);
        }
    }

    @Override
    public void setRotation(int playerCore) {
        Logger2.info("QT_MediaPlayerManager", "onPlayerCoreCreated coreType=" + playerCore);
        // Builds the buffer monitor once, on the core's handler, unless the item disables it or
        // the core is not ready.
        if (bufferMonitor == null && !params.disableProgressHandler && player.isPlayerReady()) {
            bufferMonitor = new BufferedProgressHandler(player.getHandler(), this, getPlayerType());
        }
    }

    public ProbeResult getSubtitleTrack() {
        return subtitleTrack;
    }

    public void setVideoAreaSize(int videoAreaWidth, int videoAreaHeight) {
        Logger2.info("QT_MediaPlayerManager", "setVideoAreaSize w=" + videoAreaWidth + " h=" + videoAreaHeight);
        if (player != null) {
            player.setVideoAreaSize(videoAreaWidth, videoAreaHeight);
        }
    }

    @Override
    public boolean handleCode(int what, int extra, String message, int errCode) {
        Logger2.error("QT_MediaPlayerManager", "onError what=" + what + " extra=" + extra + " errCode=" + errCode + " msg=" + message);
        // The code is stored in errorInfo under the current core type. Then one of three paths
        // runs: an unrecoverable extra on 1004/1008 goes straight to the listener, a prepared
        // network stream with both cores tried is reported as a decrypt error, and anything else
        // may switch cores.
        try {
            recordErrorCode(errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ((getPlayerType() == 1004 || getPlayerType() == 1008)
                && DeviceUtils.isUnrecoverable(extra)) {
            if (!(null == params || null == params.listener)) {
                if (reporter != null) {
                    reporter.setCodecInfo(what, extra, message, errCode);
                }
                reportError(what, extra, message, errCode);
                if (!(null == errorInfo)) {
                    params.listener.setTitleText(errorInfo.toString());
                    errorInfo = null;
                }
                return params.listener.handleCode(what, extra, message, errCode);
            }
        }
        //在线播放 两个 exo 内核都已尝试过
        if ((params != null && params.listener != null) && (UrlUtils.isNetworkUrl(params.urls) && isPrepared())) {
            // Both bit patterns must be present. After trying 1004 and 1008 the mask holds
            // 1004|1008 = 1020; 1020 & 0x3f0 = 1008 and 1020 & 0x3ec = 1004, so this path is
            // taken.
            if ((stateFlags & 0x3f0) == 1008 && (stateFlags & 0x3ec) == 1004) {
                if (reporter != null) {
                    reporter.setCodecInfo(what, extra, message, errCode);
                }
                reportError(what, extra, message, errCode);
                if (!(null == errorInfo)) {
                    params.listener.setTitleText(errorInfo.toString());
                    errorInfo = null;
                }
                // A network-unreachable message reaches the listener unchanged; any other message
                // gets extra -9999 and a prefix.
                if (!TextUtils.isEmpty(message) && message.contains("ConnectException: Network is unreachable")) {
                    return params.listener.handleCode(what, extra, message, errCode);
                }
                return params.listener.handleCode(what, -9999, "online decrypt error=" + message, errCode);
            }
        }
        if ((getPlayerType() == 1004 || getPlayerType() == 1008) &&
                (message != null && message.contains("UnsupportedFormatException"))) {
            int index = message.indexOf("-->");
            // Needs "-->" after the first character and at least seven characters from it.
            if (index > 0 && message.length() > index + 7) {
                lastCue = message.substring(index, index + 7);
            }
        }
        // A successful switch swallows the error, so the listener never sees it.
        if (switchCore(what, extra, message, errCode)) {
            return true;
        }
        // The abandoned core's code is added only when the current core is 1001.
        errCode = (player.getPlayerType() == 1001) ? errCode + switchErrCode : errCode;
        Log.e("QT_MediaPlayerManager", "errCode = " + errCode);
        if (reporter != null) {
            reporter.setCodecInfo(what, extra, message, errCode);
        }
        // setLooping only logs here.
        setLooping(false);
        reportError(what, extra, message, errCode);
        // The collected per-core codes go to the listener as JSON text, then errorInfo is cleared
        // so the next failure starts a new record.
        if (!(null == errorInfo)) {
            params.listener.setTitleText(errorInfo.toString());
            errorInfo = null;
        }
        return !(null == params.listener) && params.listener.handleCode(what, extra, message, errCode);
    }

    public MediaParams.MediaItem getParams() {
        return params;
    }

    public void setVideoMode(int videoMode) {
        if (player != null) {
            player.setVideoMode(videoMode);
        }
    }

    @Override
    public void clearFrame() {
        Logger2.debug("QT_MediaPlayerManager", "onPlayerPlay");
        if (params.listener != null) {
            params.listener.clearFrame();
        }
    }

    public MediaPlayerCore getPlayer() {
        return player;
    }

    public final void recordErrorCode(int errCode) throws JSONException {
        if (null == errorInfo) {
            errorInfo = new JSONObject();
        }
        // Keyed by core type, so a second error from the same core overwrites the first; after two
        // cores fail the object looks like {"1004":7,"1001":3}.
        errorInfo.put(String.valueOf(getPlayerType()), errCode);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Logged as onPrepared. Danmaku starts only in full screen, and orientation monitoring,
        // stopped by createPlayer, begins here.
        Logger2.info("QT_MediaPlayerManager", "onPrepared");
        if (null != params.listener) {
            params.listener.setAspectRatio(aspectRatio);
        }
        if (null != reporter) {
            reporter.onPrepared(aspectRatio);
        }
        if (null != layoutHelper && layoutHelper.isFullScreen()) startDanmaku();
        if (null != orientationSensor) orientationSensor.startMonitoring();
    }

    public int getPlayerType() {
        return (player != null) ? player.getPlayerType() : -1;
    }

    public void startProxyPlayback(TextureView textureView, Handler handler) {
        if (textureView != null && handler != null && !(player == null) && !(params == null)) {
            // The preview thread is built once; later calls only rebind the view and start it
            // again. The local proxy route is used only for encrypted sources outside native mode,
            // below API 23 or on devices FrameExtractor flags; otherwise realUrlAlias stays empty.
            if (localProxy == null) {
                localProxy = new PreviewRenderThread(handler);
                localProxy.setFormat(player.getFormat());
                String realUrlAlias = "";
                if (EncryptHelper.checkEncrypted(params.urls[0], context)
                        && !player.isNativeModeEnabled()
                        && (Build.VERSION.SDK_INT < 23 || FrameExtractor.isAffectedVivoDevice())) {
                    realUrlAlias = FileUtils.getProxyUrl(params.urls[0], false);
                    LocalProxyServer.getInstance().start();
                    Logger2.info("QT_MediaPlayerManager", "start LocalHttpServerProxy...");
                }
                localProxy.setSource(params.urls[0], realUrlAlias, FileUtils.getEncryptIndex(params, getContext(), true));
                Logger2.info("QT_MediaPlayerManager", "videoFormat=" + player.getFormat());
            }
            localProxy.setView(textureView);
            localProxy.start();
        }
    }

    @Override
    public void onFocusChanged(int focusChange) {
        // Playback reacts only when the item handles focus; the listener is told about every
        // change either way.
        if ((params != null && params.handleAudioFocus)) {
            Logger2.info("QT_MediaPlayerManager", "resolve focusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    // Video items resume on any gain only when not already playing and the
                    // activity has window focus.
                    if (!((params.onlyAudio || params.backgroundPlay)) && !isCorePlaying() && context instanceof Activity) {
                        if (((Activity) context).hasWindowFocus()) {
                            startPlayback();
                        }
                    }
                    //audio pause replay
                    if ((params.onlyAudio || params.backgroundPlay) && !isCorePlaying() && pendingResume) {
                        pendingResume = false;
                        startPlayback();
                        Logger2.info("QT_MediaPlayerManager", "audio continueToPlay, focusChange=" + focusChange);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Both transient losses pause, but only audio-only or background items that
                    // were playing set pendingResume. A full AUDIOFOCUS_LOSS never sets it, so it
                    // never resumes on its own.
                    if ((params.onlyAudio || params.backgroundPlay) && isCorePlaying()) {
                        pendingResume = true;
                        Logger2.info("QT_MediaPlayerManager", "audio pause, and continueToPlay, focusChange=" + focusChange);
                    }
                    pausePlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausePlayback();
                    break;
                default:
                    break;
            }
        }
        if (params != null && params.listener != null) {
            params.listener.onFocusChanged(focusChange);
        }
    }

    @Override
    public void onDanmakuStart(boolean canStart, boolean danmakuShow) {
        Logger2.info("QT_MediaPlayerManager", "onDanmakuStart isOpen=" + canStart + " isShow=" + danmakuShow);
        if (params != null && params.listener != null) {
            params.listener.onDanmakuStart(canStart, danmakuShow);
        }
    }

    public FrameLayout getPlayerView() {
        return player;
    }

    public final void notifyReset() {
        // reporter.onStart marks the start of a new attempt in the stats.
        if (null != reporter) {
            reporter.onStart();
        }
    }

    @Override
    public void onExoAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
        Logger2.info("QT_MediaPlayerManager", "onAudioSessionId=" + audioSessionId);
        if (null != params && null != params.listener) {
            params.listener.onExoAudioSessionId(audioSessionId);
        }
    }

    @Override
    public void setAdConfig(SubtitleInfo subtitleInfo) {
        // The subtitle result goes to SubtitleReporter; the reporter field is not involved.
        SubtitleReporter.reportResult(subtitleInfo);
    }

    public int getPrevState() {
        return (player != null) ? player.getPrevState() : -1;
    }

    public void stopProxy() {
        if (localProxy != null) {
            localProxy.stop();
        }
    }

    @Override
    public void onShowDanmakuTips() {
        Logger2.debug("QT_MediaPlayerManager", "onShowDanmakuTips");
        if (params.listener != null) params.listener.onShowDanmakuTips();
    }

    @Override
    public void hideControls() {
        // With no video format on a video item, this audio callback stands in for the first video
        // frame and the listener's hideControls is skipped.
        if (reporter != null) {
            reporter.markFfmpegStart();
        }
        if (player.getVideoFormat() == null && !params.onlyAudio) {
            Logger2.info("QT_MediaPlayerManager", "onAudioRenderedFirstFrame video mode but not video");
            onRenderedFirstFrame2();
            return;
        }
        Logger2.info("QT_MediaPlayerManager", "onAudioRenderedFirstFrame audio mode");
        if (params.listener != null) {
            params.listener.hideControls();
        }
    }

    public PlayStats getStatsInfo() {
        // Null without a reporter.
        return reporter != null ? reporter.buildRecord() : null;
    }

    public final boolean switchCore(int what, int extra, String message, int errCode) {
        // A switch needs a non-native core and either 1001 not yet marked, or what 5 on core 1004
        // with 1008 not tried. 1004 moves to 1008 when the listener reports seeking and switching
        // is allowed; 1008 moves to 1004 when hardware is available; otherwise 1001 is next.
        // Example: 1008 fails with a mask of 0, the mask becomes 1020 and 1004 starts; if 1004
        // then fails, 1020 & 0x3f0 is 1008, so 1001 follows.
        int playerCore = player.getPlayerType();
        Logger2.info("QT_MediaPlayerManager", "switchNativeCore what=" + what + "--extra=" + extra + "--msg=" + message +
                "--playerCore=" + playerCore + "--errCode=" + errCode);
        if (player != null && params != null && !isNativeCore()) {
            if ((stateFlags & 0x3e9) != 1001
                    || (what == 5 && playerCore == 1004 && (stateFlags & 0x3f0) != 1008)) {
                stateFlags |= playerCore;
                int nextCore;
                if (1004 == playerCore) {
                    if (isSeeking() && params.allowSwitchCore && (stateFlags & 0x3f0) != 1008) {
                        stateFlags |= 0x3f0;
                        nextCore = 1008;
                    } else {
                        switchErrCode = errCode;
                        stateFlags |= 0x3e9;
                        nextCore = 1001;
                    }
                } else if (1008 == playerCore) {
                    if (FileUtils.isExoHardAvailable() && params.allowSwitchCore && (stateFlags & 0x3ec) != 1004) {
                        stateFlags |= 0x3ec;
                        nextCore = 1004;
                    } else {
                        switchErrCode = errCode;
                        stateFlags |= 0x3e9;
                        nextCore = 1001;
                    }
                } else {
                    // Other core types are marked as 1001 and not switched, so the caller reports
                    // the error.
                    stateFlags = (stateFlags | 0x3e9);
                    return false;
                }

                if (reporter != null) {
                    reporter.reportAsync(context.getApplicationContext(), what, extra, message, playerCore, nextCore,
                            params, errCode);
                }
                resetStats();
                params.playerCore = nextCore;
                // A fall back to 1001 sets reloadFlag to 1 unless it is already set.
                if (nextCore == 1001 && params.reloadFlag == 0) {
                    params.reloadFlag = 1;
                }
                // The old core is closed before createPlayer passes it with the updated params to
                // PlayerFactory; setDataSource(null) then restarts as an internal restart.
                player.closePlayer();
                createPlayer(params);
                setDataSource(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setErrorDetail(int msgCode, String codecMime) {
        // When AudioConfig.dolbySupported is false, msgCode 2 on an unencrypted item with an
        // E-AC-3, E-AC-3 JOC or TrueHD mime shows a codec description instead of passing the error
        // detail on.
        if (!AudioConfig.dolbySupported) {
            if ((params != null && params.listener != null)
                    && (params.encryptIndex == null && msgCode == 2)
                    && ("audio/eac3".equals(codecMime) || "audio/eac3-joc".equals(codecMime) || "audio/true-hd".equals(codecMime))) {
                params.listener.setDescription(AudioCodecMapper.getDisplayName(codecMime));
                return;
            }
        }
        if (params.listener != null) {
            params.listener.setErrorDetail(msgCode, codecMime);
        }
    }

    @Override
    public void onSeekComplete() {
        Logger2.debug("QT_MediaPlayerManager", "onSeekComplete");
        if (null != params.listener) {
            params.listener.onSeekComplete();
        }
    }

    public TrackGroup2 getTrackInfo() {
        return !(player == null) ? player.getTrackInfo() : null;
    }

    public final void unregisterReceivers() {
        // One call removes all four filter registrations. If the receiver was never registered,
        // the platform throws, and the exception is only logged.
        try {
            Context appContext = context.getApplicationContext();
            appContext.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            Logger2.error("QT_MediaPlayerManager", "unregisterReceiver error=" + e.toString());
        }
    }

    @Override
    public void onFfmpegCompletion() {
        // Probes once per item, using the first URL only: skipped when a result exists, the prober
        // is disabled or the URL is a network URL.
        if (!(params == null || params.urls == null || subtitleTrack != null || !MediaProber.isEnabled())) {
            if (!UrlUtils.isNetworkUrl(params.urls)) {
                subtitleTrack = MediaProber.probe(params.urls[0], FileUtils.getEncryptIndex(params, getContext(), true));
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger2.info("QT_MediaPlayerManager", "onVideoSizeChanged width=" + width + " height=" + height);
        if (null != params.listener) {
            params.listener.onVideoSizeChanged(width, height);
        }
        if (layoutHelper != null) {
            layoutHelper.toggleScreen();
        }
    }

    public String getLastCue() {
        return lastCue;
    }

    public void flushCore() {
        // Only native cores are asked to render a frame.
        if (isNativeCore()) {
            player.renderFrameIfCustom();
        }
    }

    @Override
    public void setWarning(int overAllFrameByte, String avFormatContext) {
        if (reporter != null) {
            reporter.recordSeekMapCost(overAllFrameByte, avFormatContext);
        }
    }

    public TrackDescriptor getVideoFormat() {
        return !(player == null) ? player.getVideoFormat() : null;
    }

    @Override
    public void setErrorMessage(String message) {
        if (reporter != null) {
            reporter.setFfmpegParseTime(message);
        }
    }

    @Override
    public void onCompletion() {
        Logger2.info("QT_MediaPlayerManager", "onCompletion");
        if (null != params.listener) {
            params.listener.onCompletion();
        }
        // Danmaku stops after the listener is told of completion.
        stopDanmaku();
    }

    public int getVideoHeight() {
        return !(player == null) ? player.getVideoHeight() : 0;
    }

    @Override
    public void requestHttpUrlSource(String url) {
        if (params.listener != null) {
            Logger2.info("QT_MediaPlayerManager", "requestHttpUrlSource url = " + url);
            params.listener.requestHttpUrlSource(url);
        }
    }

    public int getVideoMode() {
        return (player != null) ? player.getVideoMode() : 1;
    }

    @Override
    public void onError(Exception e) {
        if (!(params == null || params.listener == null)) {
            params.listener.onError(e);
        }
    }

    public int getVideoWidth() {
        return (player != null) ? player.getVideoWidth() : 0;
    }

    @Override
    public void setHint(String hint) {
        if (reporter != null) {
            reporter.onMimeTypeUnsupported(hint);
        }
    }

    @Override
    public boolean isEnded() {
        // True when there are no params.
        return (params == null) || params.ended;
    }

    public void setOrientationLock(boolean lockForce) {
        if (orientationSensor != null) {
            orientationSensor.setForceMonitor(lockForce);
        }
    }

    @Override
    public boolean isPaused() {
        return !(params == null) && params.paused;
    }

    @Override
    public void onBufferingFinished() {
        // Reads the core position and discards it.
        getCurrentPosition3();
    }

    public void setThumbnailSource(String path) throws IllegalArgumentException {
        // Any previous extractor is released first; openSource may throw IllegalArgumentException,
        // as declared.
        releaseFrameExtractor();
        frameExtractor = new VideoThumbnailer();
        frameExtractor.openSource(path, FileUtils.getEncryptIndex(params, getContext(), true));
    }

    @Override
    public boolean isReadyToPlay() {
        return !(params == null) && params.readyToPlay;
    }

    @Override
    public void onStreamOpened() {
        if (reporter != null) {
            reporter.markFfmpegStart();
        }
    }

    public boolean isBuffering3() {
        Logger2.debug("QT_MediaPlayerManager", "isBuffering");
        return !(player == null) && player.isBuffering();
    }

    @Override
    public void pauseVideo() {
        if (reporter != null) {
            reporter.onTransferInit();
        }
    }

    @Override
    public void finishPlayback() {
        if (reporter != null) {
            reporter.onFfmpegSnifSuccess();
        }
    }

    public boolean canUseSystemDecoder() {
        // Requires a core that can seek now, a local URL and API 23 or above.
        return !(player == null || !player.canSeekNow()) && !(params == null) && !UrlUtils.isNetworkUrl(params.urls)
                && Build.VERSION.SDK_INT >= 23;
    }

    @Override
    public void setTimestamp(int videoTimestamp, long ptsUs) {
        if (reporter != null) {
            reporter.onFirstFrameCost(videoTimestamp, ptsUs);
        }
    }

    public boolean isDanmakuShowing() {
        return !(danmaku == null) && danmaku.isShowing();
    }

    @Override
    public boolean isOpened() {
        return !(params == null) && params.opened;
    }

    //针对多个播放器切换统一接口
    public boolean isPlaying() {
        // Uses the core's playback state, while isCorePlaying uses canPauseNow.
        return !(player == null) && player.isInPlaybackState();
    }

    @Override
    public void onBitrate(long bitrateKbps) {
        if (!(params == null || params.listener == null)) {
            params.listener.onBitrate(bitrateKbps);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The monitor was built with this manager as its ProgressListener, and onProgressUpdated
        // forwards to the listener; without a monitor the percent goes to the listener directly.
        if (null != bufferMonitor) {
            bufferMonitor.onProgress(percent);
        } else {
            if (null != params.listener) {
                params.listener.onBufferingUpdate(percent);
            }
        }
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        Logger2.info("QT_MediaPlayerManager", "onMediaInfoBufferingEnd");
        if (player == null) {
            return;
        }
        if (null != reporter) {
            reporter.onBufferingEnd();
        }
        if (null != bufferMonitor) {
            bufferMonitor.onBufferingEnd();
        }
        if (null != params.listener) {
            params.listener.onMediaInfoBufferingEnd();
        }
        // Danmaku resumes only when the core is in state 3.
        if (null != danmaku && player.getCurrState() == 3) {
            danmaku.resumeAfterBuffering();
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        Logger2.info("QT_MediaPlayerManager", "onMediaInfoBufferingStart");
        if (player == null) {
            return;
        }
        if (null != reporter) {
            reporter.onBufferingStart();
        }
        if (null != bufferMonitor) {
            bufferMonitor.onBufferingStart();
        }
        if (null != params.listener) {
            params.listener.onMediaInfoBufferingStart();
        }
        if (null != danmaku && player.getCurrState() == 3) {
            danmaku.pauseForBuffering();
        }
    }

    @Override
    public void onPlayerPause() {
        Logger2.debug("QT_MediaPlayerManager", "onPlayerPause");
        if (null != params.listener) {
            params.listener.onPlayerPause();
        }
        // Same rule as pausePlayback: focus is kept only for audio-only or background items.
        if (params == null || (!params.onlyAudio && !params.backgroundPlay)) {
            abandonAudioFocus();
        }
    }

    @Override
    public void onSeekTo(int position, int prevPosition) {
        Logger2.debug("QT_MediaPlayerManager", "onSeekTo position=" + position + " prevPosition=" + prevPosition);
        if (reporter != null) {
            reporter.onSeekTo(position, prevPosition);
        }
        if (bufferMonitor != null) {
            bufferMonitor.onSeek();
        }
        if (null != danmaku) {
            // Danmaku is told whether the core is playing, so it can seek paused or running.
            danmaku.onSeekTo(position, isCorePlaying());
        }
        if (null != params.listener) {
            params.listener.onSeekTo(position, prevPosition);
        }
    }

    @Override
    public void onSubtitleCues(List<SubtitleCue2> cues) {
        if (!(params == null || params.listener == null)) {
            params.listener.onSubtitleCues(cues);
        }
    }

    @Override
    public void setPositionMs(long ptsMs) {
        if (reporter != null) {
            reporter.onSnif(ptsMs);
        }
    }

    public boolean isPrepared() {
        // Taken from the core's isRenderedNative; handleCode uses it to pick the network decrypt
        // path.
        return !(player == null) && player.isRenderedNative();
    }

    @Override
    public void onIndex(long ptsMs) {
        if (reporter != null) {
            reporter.onIndex(ptsMs);
        }
    }

    public boolean isCorePlaying() {
        return !(player == null) && player.canPauseNow();
    }

    @Override
    public void onDecoderName(String name) {
        if (reporter != null) {
            reporter.setDecoderName(name);
        }
    }

    @Override
    public void onProgressUpdated(int percent) {
        // The monitored percent goes both to the listener and to the core's own buffering display.
        if (null != params.listener) {
            params.listener.onBufferingUpdate(percent);
        }
        if (null != player) {
            player.showBufferingUpdate(percent);
        }
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onSourceOpened() {
        if (reporter != null) {
            reporter.onTransferInit();
        }
    }

    public int getBufferCount() {
        return !(player == null) ? player.getBufferedTime() : 0;
    }

    @Override
    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        if (reporter != null) {
            reporter.setPlayMode(autoPlayEnabled);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns the buffer monitor's progress, not the playback position, which
        // getCurrentPosition3 gives; 0 without a monitor.
        if (bufferMonitor == null) return 0;
        return bufferMonitor.getProgress();
    }

    public boolean isTrackSwitchable() {
        return !(player == null) && player.hasVideoFrame();
    }

    @Override
    public void setPlaybackSpeed(int playbackSpeed) {
        if (reporter != null) {
            reporter.setSurfaceType(playbackSpeed);
        }
    }

    public void addControllerView(PlayerController controller) {
        Logger2.info("QT_MediaPlayerManager", "addControllerView");
        if (player != null) {
            player.addControllerView(controller);
        }
    }

    public boolean isHardwareSupported() {
        return true;
    }

    @Override
    public void reloadPlayer() {
        // Same restart path as switchCore, but keeps playerCore and always sets reloadFlag to 1.
        player.closePlayer();
        params.reloadFlag = 1;
        createPlayer(params);
        setDataSource(null);
    }

    public final void applySubtitle() {
        // Reporting runs only for a non-empty URL, but the URL reaches the core even when empty or
        // null.
        if (!TextUtils.isEmpty(params.subtitleUrl)) {
            SubtitleReporter.reportStart(params.subtitleUrl);
        }
        if (player != null) {
            player.addTimedTextSource(params.subtitleUrl);
        }
    }

    public boolean isNativeCore() {
        return !(player == null) && player.isCustomPlayer();
    }

    public void setSubtitleUrl(String url) {
        params.subtitleUrl = url;
        if (isPlaying()) {
            applySubtitle();
        }
    }

    public void createPlayer(@NonNull MediaParams mediaParams) {
        long startMilli = TimeUtils.now();
        // Any other MediaParams type throws IllegalArgumentException before anything changes.
        if (!(mediaParams instanceof MediaParams.MediaItem)) {
            throw new IllegalArgumentException("This params must instanceof PlayerManagerParamsImpl!");
        }
        params = (MediaParams.MediaItem) mediaParams;
        Logger2.info("QT_MediaPlayerManager", "makePlayer params=" + params.toString());
        // The previous core, possibly closed, is passed to the factory. Focus and receivers are
        // requested on every call, including after a switch.
        player = PlayerFactory.createPlayer(context, params, player, this);
        requestAudioFocus();
        registerReceivers();
        if (params != null) {
            ViewGroup container = params.fullScreenLayout;
            if (container != null && stateFlags == 0) {
                container.removeAllViews();
            }
        }
        // Reporter, layout helper and orientation monitor are created once and reused across core
        // switches; audio-only items get no layout helper.
        if (reporter == null) {
            reporter = new PlayerStats(this);
        }
        if (layoutHelper == null && params != null && !params.onlyAudio) {
            layoutHelper = new ScreenSwitchProxy(context, this);
        }
        if (orientationSensor == null && params != null && params.orientationEnabled) {
            orientationSensor = new RotationLockMonitor(context);
            orientationSensor.setRotationCallback(orientationListener);
        }
        // Monitoring stays off until setAspectRatio starts it once the core is prepared.
        if (orientationSensor != null) {
            orientationSensor.stopMonitoring();
        }
        // The reporter receives the time taken to build the core.
        reporter.onMade(TimeUtils.elapsedSince(startMilli));
    }

    @Override
    public void setDecodeTime(long timeMs) {
        // Only one time is known here, so the other stats fields are passed as 0.
        if (reporter != null) {
            reporter.onDecodeInit(timeMs, 0, 0, 0, 0);
        }
    }

    public void seekToSecond(long second) {
        // Sets the subtitle delay in milliseconds: 3 becomes 3000. A value of 0 is ignored.
        if (player != null && second != 0) {
            player.setSubtitleDelay(second * 1000L);
        }
    }

    public void pauseDanmaku() {
        if (danmaku != null) {
            danmaku.pause();
        }
    }

    @Override
    public void setWindowSize(int positionMs, int timeUs) {
        if (reporter != null) {
            reporter.onHitParseIndexModel(positionMs, timeUs);
        }
    }

    public boolean isHardwareCodec() {
        int playerCode = getPlayerType();
        // Core 1001 counts as hardware only on API 23 or above.
        return (playerCode == 1004
                || playerCode == 2001
                || playerCode == 1008
                || (playerCode == 1001 && Build.VERSION.SDK_INT >= 23));
    }

    public void attachDanmakuView(View viewDanmakuView) {
        if (danmaku != null) {
            danmaku.attachView(viewDanmakuView);
        }
    }

    @Override
    public void setFullStats(long realStartDecodeTimeUs, long realEndDecodeTimeUs,
                             long drmSchemeUuid, long mediaDurationUs, int isNetwork) {
        if (reporter != null) {
            reporter.onDecodeInit(realStartDecodeTimeUs, realEndDecodeTimeUs, drmSchemeUuid, mediaDurationUs, isNetwork);
        }
    }

    public final void resetStats() {
        if (reporter != null) {
            reporter.reset();
        }
    }

    public final void performDestroy() {
        Logger2.info("QT_MediaPlayerManager", "performDestroy");
        if (player != null) {
            player.destroy();
            player = null;
        }
        // Resetting the mask lets the next createPlayer clear the container and gives switchCore a
        // fresh set of cores to try.
        stateFlags = 0;
        abandonAudioFocus();
        unregisterReceivers();
        releaseProxy();
    }
}
