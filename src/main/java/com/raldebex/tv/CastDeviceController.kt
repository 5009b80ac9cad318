/*
 * Acts as the app's single entry point for casting. It keeps one shared instance that owns three
 * parts: a media-route manager that discovers and selects devices, a player manager that sends
 * media and transport commands to a route, and a helper that reports whether casting is enabled. A
 * caller first passes a context to init (or initialize or start), then searches for devices,
 * selects one through connectedDevice, and plays a URL. The URL is played on the MediaRouter route
 * that matches the selected device. Most user actions are first logged as a "cast_action" report
 * carrying the source, device type and device name, then forwarded to the player manager, with
 * exceptions printed and swallowed.
 */
package com.raldebex.tv

import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.cast2.CastUtils
import app.prefs.PrefsEditor
import cast.listener.CastCallback
import cast.listener.CastConnectListener
import cast.listener.CastController
import cast.listener.CastDestroyListener
import cast.listener.CastDeviceChangeListener
import cast.listener.CastStatusListener
import cast.listener.CastSwitchDeviceListener
import cast.listener.NetworkChangeListener
import cast.listener.PlayTimeoutListener
import cast.manager.CastProvider
import cast.model.CastDeviceModel
import cast.model.CastModel
import cast.model.CastStatusModel
import cast.model.CastTrackModel
import cast.player.CastPlayerManager
import com.raldebex.tv.helper.CastEnableHelper
import com.raldebex.tv.manager.MediaRouterManager
import mediaroute.MediaRouteButtonSetup
import report.Report

/**
 * 投屏设备和播放控制器 单例类
 *
 */
class CastDeviceController : CastController, CastProvider {

    /**
     * INSTANCE is volatile, so a value written inside the lock is seen by other threads. It is
     * also a public field, so it can be assigned directly as well.
     */
    companion object {
        @JvmField
        @Volatile
        var INSTANCE: CastDeviceController? = null

        /**
         * Double-checked locking: the unlocked read serves the common case, and the second read
         * inside the lock stops two threads that both saw null from each creating an instance.
         */
        @JvmStatic
        fun get(): CastDeviceController {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: CastDeviceController().also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * 多媒体媒体路由管理器
     */
    val mediaRouterManager by lazy {
        // Built on first access from the context stored by init; reading this before init,
        // including through setEnabled or startSearchDevices, throws because context is still
        // null.
        MediaRouterManager(context!!)
    }

    /**
     *投屏播放器控制器
     */
    private val castPlayerManager by lazy {
        // Same precondition as mediaRouterManager: the first access needs init to have stored a
        // context.
        CastPlayerManager(context!!)
    }

    /**
     * 当前路由信息
     */
    private var routeInfo: MediaRouter.RouteInfo? = null
    /**
     * Set only by the first init call; later init calls with other contexts leave it unchanged.
     */
    @JvmField
    var context: Context? = null
    /**
     * The model most recently requested through play on this controller, used as item_src in
     * action logs and edited by updateCastTrackModel; it can differ from the player manager's
     * model returned by getCurrentCastModel.
     */
    @JvmField
    var castModel: CastModel? = null
    private val castEnableHelper = CastEnableHelper()

    /**
     * Only the first call registers the enable helper and attaches onCastEnableListener, so
     * repeated init, initialize or start calls add no duplicate registrations.
     */
    @MainThread
    override fun init(context: Context) {
        try {
            if (this@CastDeviceController.context == null) {
                this@CastDeviceController.context = context
                castEnableHelper.register(context)
                castEnableHelper.addListener(onCastEnableListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * CastManager's entry points (cast.manager.CastProvider). initialize may run off the main
     * thread, so none of these touch the MediaRouter.
     */
    override fun initialize(context: Context) {
        init(context)
    }

    override fun start(context: Context) {
        init(context)
    }

    /**
     * Whether Fire TV devices (the Fling route provider) are searched besides Google Cast; takes
     * effect on the next startSearchDevices.
     */
    override fun setEnabled(enabled: Boolean) {
        // Touches mediaRouterManager, so it builds that manager on first use and needs init to
        // have run.
        mediaRouterManager.flingEnabled = enabled
    }

    /**
     * Clears both listener lists before releasing the player and route callbacks, then detaches
     * and unregisters the enable helper with the stored context; an exception at any step skips
     * the remaining ones and is only printed.
     */
    @MainThread
    fun release() {
        try {
            clearOnCastConnectListenerList()
            clearOnCastEnableListenerList()
            castPlayerManager.release()
            mediaRouterManager.resetCallbacks()
            castEnableHelper.removeListener(onCastEnableListener)
            castEnableHelper.unregister(context!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 返回 `true` 如果处于休眠状态.
     */
    @MainThread
    fun isIdleStatus(): Boolean {
        // Only states 1, 2 and 3 count as active; any other value from the player manager,
        // including unknown ones, is treated as idle.
        val playbackState = getCurrentPlaybackState()
        return playbackState != 3 &&
                playbackState != 1 &&
                playbackState != 2
    }

    /**
     * 返回 `true` 如果正在播放.
     */
    @MainThread
    fun isPlaying(): Boolean {
        return castPlayerManager.isPlaying()
    }

    /**
     * 返回 `true` 如果处于暂停状态.
     */
    @MainThread
    fun isPause(): Boolean {
        // Compares against state 2 directly, while isPlaying and isPlayAndPause ask the player
        // manager instead.
        return getCurrentPlaybackState() == 2
    }

    /**
     * 返回 `true` 如果处于播放或暂停状态.
     */
    @MainThread
    fun isPlayAndPause(): Boolean {
        return castPlayerManager.isPlayAndPause()
    }

    /**
     * 播放视频
     */
    @MainThread
    override fun play(
        url: String,
        mimeType: String?,
        title: String?,
        subTitle: String?,
        description: String?,
        duration: Long?,
        currentTime: Long?,
        imgUrl: String?,
        bigImageUrl: String?,
        customData: String?,
        from: String,
        listener: CastCallback?
    ) {
        // Resolves the selected device to a live route; if no matching route is found, nothing is
        // played and listener is never called.
        val routeInfo = getRouteInfo()
        if (routeInfo != null) {
            play(
                routeInfo,
                CastUtils.createCastModel(
                    context!!,
                    url,
                    mimeType,
                    title,
                    subTitle,
                    description,
                    duration,
                    currentTime,
                    imgUrl,
                    bigImageUrl,
                    customData
                ),
                from,
                listener
            )
        }
    }



    /**
     * 播放
     */
    @MainThread
    fun play(url: String, duration: Long, title: String?) {
        // The MIME type is derived from the URL by CastUtils; other arguments keep their defaults
        // and pass through the same route lookup.
        play(
            url = url,
            mimeType = CastUtils.getMimeType(url),
            title = title,
            duration = duration
        )
    }

    /**
     * 播放
     */
    @MainThread
    fun play(url: String, title: String?) {
        play(
            url = url,
            mimeType = CastUtils.getMimeType(url),
            title = title,
        )
    }

    /**
     * Shared play step for the public overloads; a null route or model returns silently without
     * calling listener.
     */
    @MainThread
    private fun play(
        routeInfo: MediaRouter.RouteInfo?,
        castModel: CastModel?,
        from: String = "",
        listener: CastCallback? = null
    ) {
        if (routeInfo == null || castModel == null) return
        // Avoids restarting the same media: when URL, device name, type and description all match
        // the player manager's current ones and it is playing or paused, "SUCCESS" is reported at
        // once and nothing is sent.
        if (isCurrentPlayMedia(routeInfo, castModel)) {
            listener?.onSuccess("SUCCESS", null)
        } else {
            // Stored before sending, so later logs and updateCastTrackModel refer to the new media
            // even if the send fails.
            this.routeInfo = routeInfo
            this.castModel = castModel
            try {
                getILogReporter(from)
                    .putString("act", "cast_play")
                    .putString("item_src", castModel.url)
                    .apply()
                // The shared status listener keeps only the latest source, so a later playback
                // error is logged against the most recent play call.
                onCastPlayerStatusListener.from = from
                castPlayerManager.addStatusListener(onCastPlayerStatusListener)
                // The wrapper logs state "0" on success, or state "1" with the EXCEPTION text from
                // the bundle on failure, before handing the result to the caller's listener.
                castPlayerManager.play(routeInfo, castModel, object : CastCallback {
                    override fun onSuccess(message: String?, extra: Bundle?) {
                        getILogReporter(from)
                            .putString("act", "cast_play_success")
                            .putString("item_src", castModel.url)
                            .putString("state", "0")
                            .apply()
                        listener?.onSuccess(message, extra)
                    }

                    override fun onError(
                        error: String?, code: Int?, bundle: Bundle?
                    ) {
                        // Falls back to an empty message when the bundle is null or has no
                        // EXCEPTION entry.
                        val msg = bundle?.getString("EXCEPTION", "") ?: ""
                        getILogReporter(from)
                            .putString("act", "cast_play_fail")
                            .putString("item_src", castModel.url)
                            .putString("state", "1")
                            .putString("msg", msg)
                            .apply()
                        listener?.onError(error, code, bundle)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 播放状态变化监听
     * 增加： 播放异常日志上报
     */
    private val onCastPlayerStatusListener = object : CastStatusListener {
        var from: String = ""
        override fun onChangePlaybackState(state: Int) {
            // Only state 7 is handled, logged as a failure with "playing error" and castModel's
            // URL; other states and the success and error callbacks do nothing.
            when (state) {
                7 -> {
                    getILogReporter(from)
                        .putString("act", "cast_play_fail")
                        .putString("item_src", castModel?.url ?: "")
                        .putString("state","1")
                        .putString("msg", "playing error")
                        .apply()
                }
            }
        }

        override fun onSuccess(castStatusModel: CastStatusModel) {
        }

        override fun onError(error: String?, code: Int?, bundle: Bundle?) {
        }
    }

    private fun addMediaRouterCallback(callback: MediaRouter.Callback) {
        mediaRouterManager.addCallback2(callback)
    }

    private fun removeMediaRouterCallback(callback: MediaRouter.Callback) {
        mediaRouterManager.removeCallback2(callback)
    }

    /**
     * Sends the tracks to the player manager only; castModel's own track list is not changed here.
     */
    @MainThread
    fun updateTracks(
        tracks: ArrayList<CastTrackModel>,
        listener: CastCallback? = null
    ) {

        castPlayerManager.updateTracks(tracks, listener)
    }

    @MainThread
    fun updateTracks(
        track: CastTrackModel,
        listener: CastCallback? = null
    ) {
        castPlayerManager.updateTrack(track, listener)
    }

    /**
     * Builds a subtitle track from the URL, moves it to the front of castModel's tracks, marks the
     * URL as selected in the player manager, then sends the track.
     */
    @MainThread
    override fun updateTracks(trackUrl: String, listener: CastCallback?) {
        val track = CastUtils.createSubtitleTrack(trackUrl)
        updateCastTrackModel(track)
        castPlayerManager.setSelectedTrackUrl(trackUrl)
        castPlayerManager.updateTrack(track, listener)
    }

    /**
     * Puts the track first in castModel's list, replacing one with the same contentId; an absent
     * or empty list is left untouched, so the track is not added. Example: [A(id 1), B(id 2)] with
     * B'(id 2) becomes [B', A]; with C(id 3) becomes [C, A, B].
     */
    private fun updateCastTrackModel(track: CastTrackModel) {
        val tracks = this.castModel?.tracks
        if (tracks.isNullOrEmpty()) return
        // Only the first entry with that contentId is removed; any further duplicates stay.
        val filterTrack = tracks.firstOrNull {
            it.contentId == track.contentId
        }
        if (filterTrack != null) {
            tracks.remove(filterTrack)
        }
        tracks.add(0, track)
    }

    fun getCurrentRouteInfoId(): String {
        // Returns an empty string when the player manager has no current route.
        return castPlayerManager.getCurrentRouteInfo()?.id ?: ""
    }

    /**
     * 是否存在字幕列表
     */
    fun isHaveMediaTrack(): Boolean {
        // Checks castModel, the last requested media, rather than the list returned by
        // getMediaTrackList.
        return !this@CastDeviceController.castModel?.tracks.isNullOrEmpty()
    }

    /**
     * 获取媒体字幕列表
     */
    fun getMediaTrackList(): ArrayList<CastTrackModel> {
        return castPlayerManager.getMediaTrackList()
    }

    /**
     * 选择媒体字幕地址
     */
    fun getSelectedTrackUrl(): String {
        return castPlayerManager.getSelectedTrackUrl()
    }

    /**
     * 拖动到某个位置
     */
    @MainThread
    override fun seek(position: Long, listener: CastCallback?, from: String) {
        try {
            // The log is written before the seek is sent, so it appears even if the seek then
            // fails.
            getILogReporter(from).putString(
                "act",
                "drag_pos"
            ).putString("item_src", castModel?.url ?: "").apply()
            castPlayerManager.seek(position, listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当前位置
     */
    override fun getCurrentPosition(): Long {
        return castPlayerManager.getCurrentPosition()
    }

    /**
     * 获取当前播放状态
     */
    override fun getCurrentPlaybackState(): Int {
        return castPlayerManager.getCurrentPlaybackState()
    }

    /**
     * 获取播放url
     */
    fun getCurrentCastUrl(): String? {
        return castPlayerManager.getCurrentCastModel().url
    }

    /**
     * 获取播放器类型
     */
    fun getCastPlayerType(): String {
        return castPlayerManager.getPlayerType()
    }

    /**
     * 开始搜索投屏设备
     */
    @MainThread
    override fun startSearchDevices() {
        try {
            castPlayerManager.startSearch()
            mediaRouterManager.register()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 查找投屏设备
     */
    private fun getRouteInfo(): MediaRouter.RouteInfo? {
        // Matches the selected device against every route the MediaRouter currently knows, through
        // CastUtils.findRoute.
        val routes = mediaRouterManager.getMediaRouter().routes
        val device = mediaRouterManager.getSelectedDevice()
        return CastUtils.findRoute(device, routes)
    }

    /**
     *是否是当前正在播放的媒体
     */
    private fun isCurrentPlayMedia(routeInfo: MediaRouter.RouteInfo, castModel: CastModel): Boolean {
        val currentCastModel = castPlayerManager.getCurrentCastModel()
        val currentRouteInfo = castPlayerManager.getCurrentRouteInfo()

        //必须相同媒体资源，相同设备，且已经播放或暂停
        //当前播放的媒体地址
        val url: String? = currentCastModel.url
        //当前指定的播放信息
        val nUrl: String? = castModel.url
        //当前播放设备Name
        val deviceName: String = currentRouteInfo?.name ?: ""
        //当前指定播放设备name
        val nDeviceName: String = routeInfo.name
        //当前播放设备类型
        val deviceType = currentRouteInfo?.deviceType ?: 0
        //当前指定播放设备类型
        val nDeviceType = routeInfo.deviceType
        //当前播放设备描述
        val deviceDesc = currentRouteInfo?.description ?: ""
        //当前指定播放设备描述
        val nDeviceDesc = routeInfo.description


        // All four fields must match and the player must be playing or paused. Example: same URL
        // on device "Living Room" with equal type and description but an idle player gives false,
        // so play sends the media again.
        return nUrl == url
                && nDeviceName == deviceName
                && nDeviceType == deviceType
                && nDeviceDesc == deviceDesc
                && isPlayAndPause()
    }

    /**
     * 停止
     */
    @MainThread
    override fun stop(listener: CastCallback?) {
        try {
            // For "GoogleCastPlayer" the MediaRouter route is unselected with reason STOPPED
            // before the player manager stops; other player types only get the player stop.
            if (getCastPlayerType() == "GoogleCastPlayer") {
                getMediaRouter().unselect(MediaRouter.UNSELECT_REASON_STOPPED)
            }
            castPlayerManager.stop(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止搜索投屏设备
     */
    @MainThread
    fun stopSearchDevices() {
        try {
            // Mirrors startSearchDevices in the same order: player manager search first, then
            // route discovery.
            castPlayerManager.stopSearch()
            mediaRouterManager.unregister()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理更换播放设备后，继续播放
     */
    @MainThread
    private fun handleChangeDevicePlay() {
        // Resets the player manager, stops playback on the previous device, then notifies every
        // switch-device listener, in that order.
        castPlayerManager.reset()
        stop() // 停止上一个投屏设备的播放
        updateCastSwitchDeviceListenerList()
    }

    val currentDuration: Long
        get() = castPlayerManager.getCurrentDuration()

    val currentRouteInfo: MediaRouter.RouteInfo?
        get() = castPlayerManager.getCurrentRouteInfo()

    @MainThread
    fun isCastPlayDestroy(): Boolean {
        return castPlayerManager.isCastPlayDestroy()
    }

    /**
     *音量 up
     */
    @MainThread
    fun volumeUp(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from)
                .putString("act", "add_volume")
                .putString("item_src", castModel?.url ?: "")
                .apply()
            castPlayerManager.volumeUp(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *音量 down
     */
    @MainThread
    fun volumeDown(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from)
                .putString("act", "decrease_volume")
                .putString("item_src", castModel?.url ?: "")
                .apply()
            castPlayerManager.volumeDown(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停
     */
    @MainThread
    fun pause(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from).putString(
                "act",
                "pause"
            ).putString("item_src", castModel?.url ?: "").apply()
            castPlayerManager.pause(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开始播放
     */
    @MainThread
    fun resume(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from).putString("act", "play").putString(
                "item_src",
                castModel?.url ?: ""
            ).apply()
            castPlayerManager.resume(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @MainThread
    override fun togglePlayback(from: String) {
        try {
            // The act is chosen from the state before the toggle, so "pause" is logged when
            // playback was running.
            val act = if (isPlaying()) "pause" else "play"
            getILogReporter(from).putString("act", act).putString(
                "item_src",
                castModel?.url ?: ""
            ).apply()
            castPlayerManager.togglePlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取投屏设备类型
     */
    val currentCastDeviceType: String? get() = CastUtils.getProviderType(mediaRouterManager.getSelectedDevice())

    /**
     * 获取投屏设备名字
     */
    val currentCastDeviceName: String get() = mediaRouterManager.getSelectedDevice()?.name ?: ""

    /**
     * Starts a "cast_action" report with the source and the type and name of the device selected
     * at call time; callers add act and usually item_src, then finish with apply.
     */
    fun getILogReporter(from: String): PrefsEditor {
        return Report.getPublicInstance("cast_action")
            .putString("from", from).putString("item_name", currentCastDeviceType)
            .putString("tag_name", currentCastDeviceName)
    }

    /**
     * 快进
     */
    @MainThread
    fun fastForward(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from).putString(
                "act",
                "ast_forward",
            ).putString("item_src", castModel?.url ?: "").apply()
            castPlayerManager.fastForward(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 快退
     */
    @MainThread
    fun rewind(listener: CastCallback?, from: String) {
        try {
            getILogReporter(from).putString(
                "act",
                "rewind",
            ).putString("item_src", castModel?.url ?: "").apply()
            castPlayerManager.rewind(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @MainThread
    fun requestPermissions(activity: FragmentActivity) {
        CastUtils.requestStoragePermission(activity)
    }

    @MainThread
    fun setUpMediaRouteButton(activity: FragmentActivity, mediaRouteButton: MediaRouteButton) {
        MediaRouteButtonSetup.setup(activity, mediaRouteButton)
    }

    @MainThread
    fun getRouteSelector(): MediaRouteSelector {
        return mediaRouterManager.getSelector()
    }

    @MainThread
    fun getMediaRouter(): MediaRouter {
        return mediaRouterManager.getMediaRouter()
    }

    /**
     * ***********************************************************
     * 设备连接相关-开始
     * ***********************************************************
     */
    @MainThread
    override fun getConnectedDevice(): CastDeviceModel? {
        return mediaRouterManager.getSelectedDevice()
    }

    /**
     *是否已连接设备
     */
    override fun isConnectedDevice(): Boolean {
        // True whenever a device is selected in the route manager, whether or not anything is
        // playing.
        return getConnectedDevice() != null
    }

    @MainThread
    override fun getCastDeviceList(): List<CastDeviceModel> {
        return mediaRouterManager.getCastDevices()
    }

    /**
     * 连接设备
     */
    @MainThread
    override fun connectedDevice(castDeviceModel: CastDeviceModel, autoPlay: Boolean, from: String) {
        try {
            val lastDevice: CastDeviceModel? = getConnectedDevice()
            // change_device is logged only when a device was already selected and both its id and
            // its name differ; a match on either field counts as the same device. This log runs
            // before the new selection, so it names the old device.
            if (lastDevice != null && lastDevice.id != castDeviceModel.id && lastDevice.name != castDeviceModel.name) {
                getILogReporter(from)
                    .putString("act", "change_device")
                    .apply()
            }
            // Stored before the select_device log, so that entry carries the new device's type and
            // name.
            mediaRouterManager.setSelectedDevice(castDeviceModel)
            getILogReporter(from).putString("act", "select_device").apply()
            // With autoPlay, playback on the old device is stopped and switch listeners are
            // notified; without it only the selection changes.
            if (autoPlay) {
                handleChangeDevicePlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *取消连接设备
     */
    @MainThread
    override fun disconnectedDevice(autoStop: Boolean, from: String) {
        // Logged before clearing, so the entry still names the device being disconnected.
        getILogReporter(from).putString("act", "disconnect").apply()
        mediaRouterManager.clearSelectedDevice()
        // Without autoStop only the selection is cleared; stop is not called.
        if (autoStop) {
            stop()
        }
    }

    fun addOnCastConnectListener(listener: CastConnectListener) {
        // Connect listeners are held by the route manager, which is why
        // clearOnCastConnectListenerList clears that manager's list.
        mediaRouterManager.addDeviceListener(listener)
    }

    fun removeOnCastConnectListener(listener: CastConnectListener) {
        mediaRouterManager.removeDeviceListener(listener)
    }

    fun clearOnCastConnectListenerList() {
        mediaRouterManager.clearDeviceListeners()
    }

    override fun addOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
        mediaRouterManager.addChangeListener(listener)
    }

    override fun removeOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
        mediaRouterManager.removeChangeListener(listener)
    }

    override fun addOnCastEnableListener(listener: NetworkChangeListener) {
        castEnableHelper.addListener(listener)
    }

    override fun removeOnCastEnableListener(listener: NetworkChangeListener) {
        castEnableHelper.removeListener(listener)
    }

    fun clearOnCastEnableListenerList() {
        castEnableHelper.clearListeners()
    }

    override fun getCurrentCastModel(): CastModel? {
        // Returns the player manager's current model, which can differ from the castModel field
        // set by the last play request.
        return castPlayerManager.getCurrentCastModel()
    }

    override fun addOnCastPlayDestroyListener(listener: CastDestroyListener) {
        castPlayerManager.addDestroyListener(listener)
    }

    override fun removeOnCastPlayDestroyListener(listener: CastDestroyListener) {
        castPlayerManager.removeDestroyListener(listener)
    }

    fun addOnCastPlayTimeoutListener(listener: PlayTimeoutListener) {
        castPlayerManager.addPlayTimeoutListener(listener)
    }

    fun removeOnCastPlayTimeoutListener(listener: PlayTimeoutListener) {
        castPlayerManager.removePlayTimeoutListener(listener)
    }

    @MainThread
    override fun addOnCastPlayerStatusListener(listener: CastStatusListener) {
        castPlayerManager.addStatusListener(listener)
    }

    @MainThread
    override fun removeOnCastPlayerStatusListener(listener: CastStatusListener) {
        castPlayerManager.removeStatusListener(listener)
    }

    /**
     * 投屏启用功能 监听，
     */
    private val onCastEnableListener: NetworkChangeListener = object : NetworkChangeListener {
        override fun onChange(status: Boolean) {
            // Disabling casting clears the selected device; playback is not stopped here, and
            // re-enabling does nothing.
            if (status.not()) {
                // 投屏功能禁用，清空当前投屏设备
                mediaRouterManager.clearSelectedDevice()
            }
        }
    }

    fun isCastEnable(): Boolean {
        return castEnableHelper.isEnabled
    }

    /**
     * ***********************************************************
     * 设备连接相关-结束
     * ***********************************************************
     */

    /**
     * ***********************************************************
     * 设备切换播放相关-开始
     * ***********************************************************
     */
    private val onCastSwitchDeviceListenerList: MutableList<CastSwitchDeviceListener> =
        ArrayList<CastSwitchDeviceListener>()

    override fun addOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
        // The contains check keeps each listener once, so registering twice does not double the
        // callbacks.
        if (!onCastSwitchDeviceListenerList.contains(listener)) {
            onCastSwitchDeviceListenerList.add(listener)
        }
    }

    override fun removeOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
        if (onCastSwitchDeviceListenerList.contains(listener)) {
            onCastSwitchDeviceListenerList.remove(listener)
        }
    }

    private fun updateCastSwitchDeviceListenerList() {
        // Runs from handleChangeDevicePlay after stop; listeners are called in registration order
        // on the calling thread.
        for (listener in onCastSwitchDeviceListenerList) {
            listener.onSwitchDevice()
        }
    }

    /**
     * ***********************************************************
     * 设备切换播放相关-结束
     * ***********************************************************
     */
}
