/*
 * Drives the video player's ads: it preloads and shows exit interstitials, fills pause and switch
 * native ad slots, and runs a timed interstitial while video plays. Playback events come in
 * through the FullscreenController overrides: logEvent sets up state when the player opens,
 * setFullscreen tracks whether video is playing in the foreground, and reading isFullscreen tears
 * everything down. placementKey maps slot positions to ad keys for every load and show call. The
 * companion holds the current video and a created flag for other code to read; both are cleared on
 * teardown.
 */
package app.feature

import adplayer.AdInfo
import adplayer.NativeAdManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ads.AdManager
import app.ads2.NativeAds
import app.audioplayer.ActivityStack
import app.config3.ConfigManager
import app.context.AppContext
import app.download2.DeeplinkBean
import app.download2.createPlay
import app.download2.getDefaultSpeed
import app.exitad.ExitAdLoader
import app.log.logt
import app.log.logv
import com.raldebex.app.R
import com.raldebex.player.ad.OpenAdManager
import com.raldebex.player.ui.activity.SplashActivity
import com.raldebex.player.ui.widget.SkinNativeAdView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import player2.FullscreenController

/**
 * 广告加载和展示的impl类
 */
class PlayerAdImpl : FullscreenController {

    /**
     * Read from config once, on first use, then kept for the life of this instance.
     */
    private val invideoPauseControl by lazy {
        ConfigManager.INSTANCE.getSection(
            "app_ad_control",
            "invideo_pause_native"
        )
    }

    private val exitInterstitialControl by lazy {
        ConfigManager.INSTANCE.getSection(
            "app_ad_control",
            "video_exit_interstitial_control"
        )
    }

    //是否是上拉
    private var isPullUp = false
    /**
     * True only while playing in the foreground, meaning not floating and not in the background;
     * the timing loop counts seconds only while this holds.
     */
    private var isPlaying = false

    //已播放总时长
    private var totalTime = 0

    /**
     * Elapsed-realtime milliseconds at player creation, compared against play_wait_time in
     * isInPlayWait.
     */
    private var createTime = 0L

    //定时任务
    private var timingJob: Job? = null

    //定时监听，回调倒计时时间
    private var timingListener: ((countdown: Int) -> Unit)? = null

    //广告是否在渠道中，如果在`play_wait_time`内不展示广告
    private var channelAllowed = false

    //定时任务首次显示的时间
    private var firstShowTime = -1

    //定时任务间隔时间
    private var intervalTime = -1

    //倒计时时间
    private var countdownValue = 5

    /**
     * 播放状态变化，正在前台播放时预加载退出广告
     */
    override fun setFullscreen(isPlaying: Boolean, isFloat: Boolean, isBg: Boolean) {
        val msg = "stateChange -> isPlaying: $isPlaying, isFloat: $isFloat, isBg: $isBg"
        logv("PlayerAdImpl", msg)
        // Floating or background playback counts as not playing, so no exit ad is preloaded and
        // the timed loop stops counting.
        this.isPlaying = isPlaying && !isFloat && !isBg
        if (!this.isPlaying) return
        //正在播放时预加载退出广告
        val videoPlacementId = placementKey(3)
        AdManager.prepareWithParams(videoPlacementId, currentVideo?.requestParams)
    }

    /**
     * 定时结束，展示插屏广告
     */
    override fun hideControls() {
        logv("PlayerAdImpl", "onTimingEnd -> ")
        // Position 5 resolves only to the video's own exit interstitial key; with no current video
        // the key is empty and nothing is shown.
        tryShowAd(5)
    }

    /**
     * 在容器中展示原生广告
     */
    override fun setupRotation(
        position: Int,
        containerView: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit
    ) {
        // An ad inflated earlier is stored as the container's tag by inflateAd, so a later call
        // reuses it without a new request.
        val adInfo = containerView.tag as? AdInfo
        if (adInfo != null && isCanShowAd()) {//直接使用已经存在的广告，不再重新请求
            inflateAd(position, containerView, adInfo, clickCallback)
        } else {
            val key = placementKey(position)
            //如果是暂停的，判断是否屏蔽
            if (key == "invideo_pause_native") {
                // The pause ad is skipped when the pause config sets status to 0. The check only
                // applies when the resolved key is the default one, not when the video supplies
                // its own key.
                if (pauseControl().getInt("status", 1) == 0) return
            }

            NativeAdManager.loadNativeAd(key) {
                // Loading is asynchronous, so the caller is asked again whether the slot can still
                // show an ad.
                if (!isCanShowAd()) return@loadNativeAd
                val ad = NativeAdManager.getAdInfo(key)
                if (ad != null) inflateAd(position, containerView, ad, clickCallback)
            }
        }
    }

    /**
     * 播放器创建：加载参数，开启定时任务，1秒后加载广告
     */
    override fun logEvent(from: String?, referrer: String?, isPullUp: Boolean) {
        val msg = "onPlayerCreate -> from: $from referrer: $referrer, isPullUp: $isPullUp"
        logv("PlayerAdImpl", msg)
        playerCreated = true
        createTime = SystemClock.elapsedRealtime()
        this.isPullUp = isPullUp
        //播放器新创建的，播放历史
        val video = createPlay(referrer)
        // True only for a pull-up entry whose video has a positive default speed.
        exitPullUp = isPullUp && getDefaultSpeed(video) > 0
        currentVideo = video
        //加载退出插屏相关参数
        setupParams()
        // The timed ad runs only when config gives both a first time and an interval above zero;
        // this also keeps the modulo in checkShouldShowTiming from dividing by zero.
        if (firstShowTime > 0 && intervalTime > 0) {
            //定时监听
            totalTime = 0
            timingJob?.cancel()
            // Ticks once a second and adds a second of play time only while isPlaying is true; the
            // job is cancelled in onPlayerDestroy.
            timingJob = MainScope().launch {
                while (isActive) {
                    delay(1000)
                    if (isPlaying) {
                        totalTime++
                        checkShouldShowTiming()
                    }
                }
            }
        }

        MainScope().launch {
            //开启了渠道
            if (exitControl().getInt(
                    "control_status",
                    0
                ) == 1
            ) {
                // The channel list is comma-separated. A channel matches when it is "all_channel"
                // or is a prefix of from; for example, "push,share" with from "push_home" gives
                // true.
                val channels = exitControl().getString("channel", "1").orEmpty()
                    .split(",")
                //渠道是否符合
                channelAllowed = channels.any {
                    it == "all_channel" || (from?.startsWith(it) == true)
                }
            }

            //进入播放器时加载广告
            delay(1000)
            // Preloading waits one second after creation, after the channel check has run.
            loadAd()
        }
    }

    /**
     * 播放器销毁，满足条件时展示退出广告
     */
    override val isFullscreen: Boolean get() = onPlayerDestroy()

    /**
     * Returns false every time; isFullscreen forwards this value.
     */
    fun onPlayerDestroy(): Boolean {
        timingListener = null
        timingJob?.cancel()
        // Position 1 resolves to the same key as position 0, so these two calls release both pause
        // slots and the switch slot.
        NativeAds.destroy(placementKey(0))
        NativeAds.destroy(placementKey(2))
        // No exit ad is shown while the player is still inside the play-wait window.
        if (OpenAdManager.canShowExitAd() && !isInPlayWait()) {
            val placementId = placementKey(3)
            val canShow = ExitAdLoader.isReady(placementId)
            val cached = ExitAdLoader.getCachedAd(placementId)
            val ad = cached.first
            val adPlatform = ad?.adPlatform
            logv("PlayerAdImpl", "delayWithSplash onPlayerDestroy, adPlatform: $adPlatform canShow: $canShow")
            // The splash page is opened before the exit ad only for pull-up entries whose ready ad
            // comes from a platform listed in the "/"-separated rule, or when the rule contains
            // "all".
            if (canShow && isPullUp && adPlatform != null) {
                //符合规则的广告平台先打开开屏页
                val rules = OpenAdManager.exitSplashRule.split("/")
                if (rules.any { it == "all" || it == adPlatform }) {
                    val activity = ActivityStack.getInstance().currentActivity
                    if (activity != null) {
                        val intent = Intent(activity, SplashActivity::class.java)
                        intent.putExtra("from", "exit_video")
                        activity.startActivity(intent)
                    }
                }
            }
            // Falls back to the application context when no activity is on the stack.
            val context = ActivityStack.getInstance().currentActivity ?: AppContext.getContext()
            if (ExitAdLoader.showAd(ad, placementId, context, requestId = cached.second)) {
                logv("PlayerAdImpl", "delayWithSplash onPlayerDestroy")
                OpenAdManager.updateVideoExitAdTime()
            } else {
                // If the ad was not shown, a splash page that may have been opened above is
                // released.
                SplashActivity.releaseInstance()
            }
        }
        playerCreated = false
        currentVideo = null
        return false
    }

    private suspend fun checkShouldShowTiming() {
        supervisorScope {
            logt("PlayerAdImpl", "checkShouldShowTiming -> totalTime: $totalTime")
            //播放时长需要整除间隔
            if (totalTime < firstShowTime || (totalTime - firstShowTime) % intervalTime != 0) return@supervisorScope
            val placementId = resolveExitInterstitialKey()
            val canShow = AdManager.checkAndLoad(placementId, currentVideo?.requestParams)
            logv("PlayerAdImpl", "checkoutPrepareFinish -> success: $canShow")
            if (canShow) {
                // The listener gets the configured countdown, 5 by default, and is expected to
                // call hideControls when it finishes.
                timingListener?.invoke(countdownValue)
            }
        }
    }

    private fun exitControl() =
        exitInterstitialControl

    private fun resolveExitInterstitialKey(defaultKey: String = ""): String {
        return currentVideo?.getPlacementId("outvideo_exit_interstitial")
            ?: defaultKey
    }

    private fun pauseControl() =
        invideoPauseControl

    private fun resolvePauseNativeKey(
        defaultKey: String
    ): String = currentVideo?.getPlacementId("outvideo_pause_native")
        ?: defaultKey

    override fun setOrientationCallback(callback: (Int) -> Unit) {
        // The callback is kept as the countdown listener; onPlayerDestroy clears it.
        timingListener = callback
    }

    override fun isPortrait(context: Context) = super.isPortrait(context)

    /**
     * 加载各种广告
     */
    private fun loadAd() {
        logv("PlayerAdImpl", "loadAd")
        //预加载视频退出广告
        val videoPlacementId = placementKey(3)
        // Same exit-ad preload as in setFullscreen, followed by the pause and switch native ads.
        AdManager.prepareWithParams(videoPlacementId, currentVideo?.requestParams)
        NativeAdManager.loadNativeAd(placementKey(0), currentVideo?.requestParams)
        //视频切换广告
        NativeAdManager.loadNativeAd(placementKey(2), currentVideo?.requestParams)
    }

    /**
     * 所有广告位的key
     */
    fun placementKey(position: Int): String {
        return when (position) {
            // Uses the video's "outvideo_pause_native" key when it has one; otherwise the given
            // default is used.
            0, 1 -> resolvePauseNativeKey("invideo_pause_native")
            2 -> resolvePauseNativeKey("video_switch_native")
            3 ->
                resolveExitInterstitialKey(if (isPullUp) "outvideo_exit_interstitial" else "invideo_exit_interstitial")
            // No default here, so these positions yield an empty key when there is no current
            // video.
            4, 5 -> resolveExitInterstitialKey()
            else -> ""
        }
    }

    /**
     * 所有广告位的layout布局
     */
    fun layoutForPosition(position: Int): Int {
        return when (position) {
            0, 1 -> {
                R.layout.layout_pause_video_ad
            }

            else -> {
                val context = AppContext.getContext()
                // Switch ads pick their layout from the orientation of the application context.
                if (isPortrait(context))
                    R.layout.player_ui_video_switch_view_ad_protrait
                else
                    R.layout.player_ui_video_switch_view_ad_landscape
            }
        }
    }


    /**
     * 广告位from表示是从哪个位置触发的广告
     */
    private fun getFromKey(position: Int): String? {
        return when (position) {
            0 -> "invideo_pause_native"
            1 -> "outvideo_pause_native"
            else -> null
        }
    }


    private fun inflateAd(
        position: Int,
        containerView: ViewGroup,
        adInfo: AdInfo,
        clickCallback: (Boolean) -> Unit
    ) {
        // Stored so that a later setupRotation on the same container reuses this ad.
        containerView.tag = adInfo
        val nativeAdLayout = layoutForPosition(position)
        val nativeView = LayoutInflater.from(containerView.context)
            .inflate(nativeAdLayout, containerView, false)
        containerView.addView(nativeView)
        val nativeAdView = nativeView.findViewById<SkinNativeAdView>(R.id.nativeAdView)
        nativeAdView?.run {
            // Only positions 0 and 1 get a from tag; the others get null.
            from = getFromKey(position)
            setupAd(adInfo)
            setOnAdActionListener {
                clickCallback(it)
            }
        }
    }

    /**
     * 设置广告参数
     */
    private fun setupParams() {
        val key = resolveExitInterstitialKey()
        val section = ConfigManager.INSTANCE.getSection("app_ad_control", key)
        // A value of -1 means unset, and the timed ad then stays off.
        firstShowTime = section.getInt("first_time", -1)
        intervalTime = section.getInt("interval_time", -1)
        countdownValue = section.getInt("countdown_value", 5)

        logv("PlayerAdImpl", "setupParams -> firstShow: $firstShowTime, interval: $intervalTime")
    }

    /**
     * play_wait_time(秒)时间内，不能展示广告
     */
    private fun isInPlayWait(): Boolean {
        val waitTime = exitControl().getInt("play_wait_time", 3) * 1000
        val currentTime = SystemClock.elapsedRealtime()
        // True only when a channel matched in logEvent. For example, with the default wait of 3 s,
        // a destroy 2000 ms after creation is still inside the window.
        return channelAllowed && currentTime - createTime < waitTime
    }

    private fun tryShowAd(position: Int): Boolean {
        val adKey = placementKey(position)
        var res = false
        if (adKey.isNotEmpty()) {
            // Shows without a context and then re-prepares the same key right away, so the next
            // trigger has an ad loaded.
            res = AdManager.INSTANCE.showAd(adKey, null)
            //展示之后立即需要重新prepare
            AdManager.prepareWithParams(adKey, currentVideo?.requestParams)
        }
        return res
    }

    companion object {
        /**
         * 播放器是否已创建
         */
        var playerCreated = false
            private set

        /**
         * 当前的视频，历史数据
         */
        var currentVideo: DeeplinkBean? = null
            private set

        /**
         * 是否上拉进入播放器（用于退出视频广告）
         */
        var exitPullUp = false

        var exitFlag = false
    }
}
