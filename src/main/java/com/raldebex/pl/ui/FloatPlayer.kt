/*
 * Shows a video presenter inside one floating popup tagged "float" and reports its use. Companion
 * functions open, switch or close that popup. Building a FloatPlayer removes any existing popup,
 * posts and logs entry events, builds the popup, and binds the presenter for the session tag with
 * this object as view host and controller callback. Player callbacks update the controller's
 * loading and play icons, and taps become presenter actions or a dismissal. The static start time
 * and close reason are set during use and reset in onDismiss, which also stops watching the
 * removable-drive list.
 */
package com.raldebex.pl.ui

import android.os.Build
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import analytics.EventTracker
import app.context.AppContext
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.pl.ui.floatwindow.FloatPlayerControllerView
import com.raldebex.pl.ui.floatwindow.impl.FloatView
import app.media3.StorageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.PLog
import media2.MediaManager
import org.greenrobot.eventbus.EventBus
import player2.PlayerParams
import playback.PlaybackEvents
import app.decoder.PlayerViewHost
import app.decoder.VideoPlayerPresenter
import app.floatwindow.Popup
import app.floatwindow.PopupLifecycle
import app.media.utils.PlaySettings
import state.PlayerState
import storage.document.DocumentInfo
import app.audioplayer.ActionTracker
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import app.floatwindow.FloatWindowBuilder
import java.util.UUID

class FloatPlayer : PlayerViewHost, FloatPlayerControllerView.ControllerCallback,
    PopupLifecycle {
    companion object {
        private const val TAG = "FloatPlayer"

        /**
         * Shared by all instances. It is stamped in initFloatWindow, used to ignore full-screen
         * and double-tap input for 800 ms, and used for the stay duration; onDismiss sets it back
         * to 0.
         */
        private var floatStartTime = 0L
        /**
         * Set just before a user-driven dismissal; onDismiss sends it and restores "auto", so a
         * dismissal with nothing set in between reports "auto".
         */
        @JvmField
        var closeReason = "auto"  // 消失原因：close, button, double_click, auto

        // 浮窗默认位置比例：[x, y]，取值范围 0.0~1.0
        private val DEFAULT_POSITIONS = listOf(
            Pair(0.8f, 0.45f),
        )

        @JvmStatic
        fun isShowing(): Boolean {
            // False when no popup is registered under "float".
            return FloatWindowBuilder.getWindow("float")?.isShowing() ?: false
        }

        @JvmStatic
        fun isFloatShowing(): Boolean = isShowing()

        @JvmStatic
        fun showFloat(sessionTag: String, from: String) {
            showFloatWithParams(sessionTag, from = from)
        }

        @JvmStatic
        fun show(sessionTag: String, from: String) = showFloat(sessionTag, from)

        fun showFloatWithParams(sessionTag: String = "", params: PlayerParams? = null, from: String) {
            PLog.debug(TAG, "show")
            if (params == null) {
                // Only one "float" window exists. Without params, a call while it is showing does
                // nothing. Enter flag 2: the presenter that is playing moves into the window.
                if (!isShowing()) {
                    FloatPlayer(
                        sessionTag,
                        PlayerParams.Builder().setShowFloatDialog(true).enableEnterMode(true).build(),
                        from
                    )
                }
            } else {
                // With params, a new popup starts with enter flag 1. If one is already showing,
                // the current presenter switches to these params instead. The constructed object
                // is not kept here; its constructor does the setup.
                if (!isShowing()) {
                    params.playEnterFlag = 1
                    FloatPlayer(sessionTag, params, from)
                } else {
                    VideoPlayerPresenter.getInstance()?.switchVideo(params)
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun dismiss(isBackToApp: Boolean = true, sessionTag: String = "") {
            PLog.debug(TAG, "dismiss")
            // The popup is always removed. The back-to-app event and onFloatDestroy run only when
            // isBackToApp is true, on the tag's presenter, or on the shared instance when the tag
            // is blank.
            FloatWindowBuilder.removeWindow("float")
            if (isBackToApp) {
                EventBus.getDefault().post("player_float_back")
                (if (sessionTag.isNotBlank()) VideoPlayerPresenter.getOrCreate(sessionTag) else VideoPlayerPresenter.getInstance())
                    ?.onFloatDestroy()
            }
        }
    }

    private var sessionTag: String = ""
    private val playerParams: PlayerParams
    private var from = ""
    private lateinit var presenter: VideoPlayerPresenter
    private lateinit var controllerView: FloatPlayerControllerView
    private var floatWindow: Popup? = null

    // 当前播放文件所在的U盘被移除时关闭浮窗
    private val penDriveObserver = Observer<List<DocumentInfo>> { pendrives ->
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher for each drive-list change, and stops at once when there
            // is no current video or it is not a collection.
            val currentItem =
                VideoPlayerPresenter.getInstance()?.getCurrentVideo() ?: return@launch
            if (!currentItem.isCollection()) return@launch
            val currentPath = currentItem.getPath()
            // True when the path starts with the primary external storage path or a reported
            // storage path, or contains the name or file path of a listed drive. For example,
            // "/storage/ABCD/a.mp4" stays open while a drive named "ABCD" is listed.
            val result = run {
                val predicate = { it: String -> currentPath.startsWith(it) }
                val preferred = linkedSetOf<String>()
                preferred.add(ExtFileHelper.getExternalStoragePath())
                preferred.addAll(StorageHelper.getStoragePaths(AppContext.getContext(), 4))
                preferred.any(predicate) || pendrives.any {
                    val path = it.file?.path
                    currentPath.contains(it.name) ||
                            (!path.isNullOrEmpty() && currentPath.contains(path))
                }
            }
            // When nothing matches, the close runs on the main thread through onCloseClick, so the
            // reason is recorded as "close".
            if (!result) {
                withContext(Dispatchers.Main) {
                    onCloseClick()
                }
            }
        }

    }

    /**
     * initFloatWindow runs last because it reads sessionTag, playerParams and from, which are
     * assigned first.
     */
    constructor(sessionTag: String, params: PlayerParams, from: String) {
        this.from = from
        this.sessionTag = sessionTag
        this.playerParams = params

        if (FloatWindowBuilder.getWindow("float") != null) {
            FloatWindowBuilder.removeWindow("float")
        }

        // Becomes "1" only while PlaySettings still marks float mode as never entered; the flag is
        // cleared right away, so later windows send "0".
        var newValue = "0"
        if (PlaySettings.isFirstEnterFloatMode()) {
            PlaySettings.setFirstEnterFloatMode(false)
            EventBus.getDefault().post("first_enter_float_window")
            newValue = "1"
        }
        EventBus.getDefault().post("enter_float_window")
        EventTracker.event("enter_float_play").put("from", from)
            .put("type", "float")
            .put("new", newValue)
            .send()

        ActionTracker.track("float_play_count")
        initFloatWindow()
    }

    override fun onAddPlayerView() {
        PLog.debug(TAG, "onAddPlayerView")
        floatWindow?.reset()
        // Throws if the popup has not been built yet; initFloatWindow builds it before handing
        // this host to the presenter.
        floatWindow!!.show()
    }

    override fun onShow() {
        PopupLifecycle.DefaultImpls.onShow(this)
    }

    override fun onEnterFloat() {
        PlaybackEvents.onEnterFloat(this)
    }

    override fun onPlayerStart() {
        getControllerView().setLoadingStatus(false)
        getControllerView().setPlayStatus(true)
        // The popup can be cancelled while playing; onPlayerPause turns this off again.
        floatWindow?.setCancelable(true)
        hideLoading()
    }

    override fun onPlayerPause() {
        getControllerView().setPlayStatus(false)
        floatWindow?.setCancelable(false)
    }

    override fun onPlayerSwitch() {
        showLoading()
    }

    override fun onPlayerError() {
        PlaybackEvents.onPlayerError(this)
    }

    override fun onPlayerComplete() {
        PlaybackEvents.onPlayerComplete(this)
    }

    override fun onMediaInfoBufferingStart() {
        showLoading()
    }

    override fun onMediaInfoBufferingEnd() {
        hideLoading()
    }

    override fun onFullScreenClick() {
        if (!PlayerState.fullScreenBlocked) {
            val now = System.currentTimeMillis()
            // Example: opened at 10000 ms and clicked at 10500 ms gives 500 < 800, so the click is
            // ignored.
            if (now - floatStartTime < 800) {
                return
            }
            EventTracker.event("play_action").put("type", "video")
                .put("from", "float_play")
                .put("act", "click_full")
                .setMode(5)
            closeReason = "button"
            presenter.backOrExit()
        }
    }

    override fun onBackEvent(backDisplay: Boolean) {
        // Dismisses with back-to-app, using the presenter's own tag.
        dismiss(sessionTag = presenter.sessionTag)
    }

    override fun onCastBackEvent() {
        super<PlayerViewHost>.onCastBackEvent()
    }

    override fun onDoubleTap() {
        // Same guards as onFullScreenClick. A double tap that passes them also records
        // has_double_click_float.
        if (PlayerState.fullScreenBlocked) {
            return
        }
        val now = System.currentTimeMillis()
        if (now - floatStartTime < 800) {
            return
        }
        EventTracker.event("play_action").put("type", "video")
            .put("from", "float_play")
            .put("act", "double_click")
            .setMode(5)
        closeReason = "double_click"
        presenter.backOrExit()
        PlaySettings.putBoolean("has_double_click_float", true)
    }


    override fun onFastForward() {
        EventTracker.event("play_action").put("type", "video")
            .put("from", "float_play")
            .put("act", "fast_forward")
            .setMode(5)
        // A zero duration means seeking is refused with a toast. Otherwise this moves to the next
        // item, not a position in the current one.
        if (presenter.duration == 0) {
            ToastUtils.showResText(R.string.player_ui_seek_unable_tip)
        } else {
            presenter.playNext()
        }
    }

    override fun onFastBackward() {
        EventTracker.event("play_action").put("type", "video")
            .put("from", "float_play")
            .put("act", "rewind")
            .setMode(5)
        if (presenter.duration == 0) {
            ToastUtils.showResText(R.string.player_ui_seek_unable_tip)
        } else {
            presenter.playPrevious()
        }
    }

    override fun onCloseClick() {
        // Also reached from the drive observer when the playing file's storage is gone.
        closeReason = "close"
        EventTracker.event("play_action").put("type", "video")
            .put("from", "float_play")
            .put("act", "exit")
            .setMode(5)
        dismiss(sessionTag = presenter.sessionTag)
    }

    override fun onPlayPauseClick() {
        presenter.setPlayerOption("float_play")
    }

    override fun getPlayerViewContainer(): FrameLayout {
        // The popup's root view must be a FrameLayout, or the cast throws.
        return floatWindow!!.getView() as FrameLayout
    }

    override fun onDismiss() {
        PopupLifecycle.DefaultImpls.onDismiss(this)
        // Measured from the stamp set in initFloatWindow; the statics are reset afterwards so the
        // next window starts fresh.
        val stayTime = System.currentTimeMillis() - floatStartTime
        EventTracker.event("exit_float_play").put("from", closeReason)
            .put("duration", stayTime.toString())
            .send()

        closeReason = "auto"
        floatStartTime = 0L

        EventBus.getDefault().post("float_window_dismiss")
        // 移除U盘列表监听
        MediaManager.getPenDriveManager().deviceList.removeObserver(penDriveObserver)
    }

    override fun onAttach() {
        PopupLifecycle.DefaultImpls.onAttach(this)
    }

    override fun onHide() {
        PopupLifecycle.DefaultImpls.onHide(this)
    }

    fun getControllerView(): FloatPlayerControllerView {
        return controllerView
    }

    fun getFloatLayout(): FloatPlayerControllerView = getControllerView()

    fun showLoading() {
        // Directly played media before Lollipop hides the play button. A destroyed output surface
        // changes nothing. In all other cases the loading state shows.
        if (presenter.isDirectPlay() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getControllerView().setPlayStatusVisiable(false)
        } else if (presenter.isOutputSurfaceDestroyed()) {
            return
        } else {
            getControllerView().setLoadingStatus(true)
        }
    }

    fun hideLoading() {
        getControllerView().setLoadingStatus(false)
    }

    // 初始化浮窗
    fun initFloatWindow() {
        PLog.debug(TAG, "initFloatWindow")
        // A blank tag gets a random UUID, so getOrCreate below gets its own key for this window.
        if (sessionTag.isBlank()) {
            sessionTag = UUID.randomUUID().toString()
        }

        // Created before the builder because setView needs it. The move listener passes the new
        // size to presenter, which is assigned only after build.
        controllerView = FloatPlayerControllerView(
            AppContext.getContext(),
            sessionTag
        )

        // 创建FloatWindow
        val windowBuilder = FloatWindowBuilder.Builder.create(
            FloatWindowBuilder.createWindowManager(
                AppContext.getContext()
            )
        ).setTouchable(true)
            .setTag("float")
            .setView(getControllerView())
            .setMoveListener { _, _, x, y -> presenter.setVideoSize(x, y) }
            .setLifecycle(this)
            .setWidthRatio(0, DEFAULT_POSITIONS[0].first)
            .setHeightRatio(0, DEFAULT_POSITIONS[0].second)

        // 检查是否有保存的位置
        val savedX = SharedPrefs.getInt2("x", -1)
        val savedY = SharedPrefs.getInt2("y", -1)
        val savedWidth = SharedPrefs.getInt2("width", -1)
        val savedHeight = SharedPrefs.getInt2("height", -1)

        // A saved layout is used only when x was stored. y, width and height, which may still be
        // -1, are passed through FloatView.clampBounds together with x.
        if (savedX != -1) {
            val bounds = FloatView.clampBounds(savedX, savedY, savedWidth, savedHeight)
            windowBuilder.setX(bounds[0])
                .setY(bounds[1])
                .setWidth(bounds[2])
                .setHeight(bounds[3])
        } else {
            // No saved layout: position ratios 0.8 and 0.45 from DEFAULT_POSITIONS, with x offset
            // 1 - 0.8 = 0.2 and y offset 0.65.
            windowBuilder.setPositionX(0, DEFAULT_POSITIONS[0].first)
                .setPositionY(0, DEFAULT_POSITIONS[0].second)
                .setOffsetX(0, 1 - DEFAULT_POSITIONS[0].first)
                .setOffsetY(1, 0.65f)
        }

        floatWindow = windowBuilder.build()

        // 初始化播放器
        presenter = VideoPlayerPresenter.getOrCreate(sessionTag)
        // This object is given as the view host, so the presenter's callbacks above reach this
        // popup.
        presenter.initPlayer(AppContext.getContext(), playerParams, this)

        getControllerView().controllerCallback = this

        // Stamped after init, so the 800 ms guard counts from the point the window is ready.
        floatStartTime = System.currentTimeMillis()

        // A loaded player shows loading; otherwise the play icon follows the presenter's playing
        // state.
        if (presenter.isPlayerLoaded) {
            showLoading()
        } else {
            hideLoading()
            if (presenter.isPlayingState) {
                getControllerView().setPlayStatus(true)
            } else {
                getControllerView().setPlayStatus(false)
            }
        }
        // Registered last. onDismiss removes it, so the observer does not outlive the window.
        MediaManager.getPenDriveManager().deviceList.observeForever(penDriveObserver)
    }

    override fun setBrightness(brightness: Int) {
        // The brightness value is forwarded unchanged to the popup's setAnimation.
        floatWindow!!.setAnimation(brightness)
    }


}
