/*
 * Runs a per-video speed-up offer on top of the player. bindVideo resets all per-video state and
 * decides whether speed-up is offered. bindViews runs a timed banner, setCover wires the cover
 * icon, and createDialog opens a dialog offering coin or ad speed-up. Buffering reports arrive
 * through onProgress, and the end of buffering through dismiss. If speed-up has not succeeded by
 * then, dismiss schedules a proxy byte limit after a configured delay; a later success lifts the
 * limit through speedUpProxy. Success is recorded by path in companion sets that every instance
 * shares, and proxy calls need an entry in urlSpeedKeys for the current path.
 */
package app.feature

import adplayer.AdManager
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import app.audioplayer.SystemUiUtil
import app.config3.ConfigManager
import app.config3.ConfigSection
import app.download2.DeeplinkBean
import app.download2.createPlay
import app.download2.disableAds
import app.download2.enableAds
import app.download2.getDefaultSpeed
import app.download2.setDebouncedClickListener
import app.download2.setSource
import app.download2.trackSpeedUpEvent
import app.download5.DownloadManager
import app.log.PLog
import app.navigation.SpeedUpHelper
import app.player3.PlayerUIEntity
import app.util2.DensityUtils
import views.makeGone
import views.makeVisible
import com.raldebex.app.R
import com.raldebex.player.ui.dialog.PlaySpeedUpDialog
import com.raldebex.player.ui.widget.TransitionAnimView
import com.raldebex.player.utils.ext.findActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player2.PlayerOverlay

class PlayerSpeedUpImpl : PlayerOverlay {

    /**
     * Key into speedUpSucceededPaths, urlSpeedKeys and tipDismissedPaths; set by bindVideo, so the
     * other calls act on whichever video was bound last.
     */
    var currentVideoPath  = ""

    /**
     * Speed from the last accepted onProgress call; dismiss re-sends it with progress 100 so the
     * final text keeps a real speed.
     */
    var lastSpeed = 0L
    /**
     * High-water mark of buffer progress; onProgress drops any value not above it, so the text
     * never moves backward.
     */
    var lastBuffProgress = 0
    /**
     * Makes the work in dismiss happen once per bound video; it is also handed to a newly built
     * dialog.
     */
    var bufferEnd = false

    private var speedUpIcon: ImageView? = null

    //tipView展示逻辑
    var tipView: View? = null
    /**
     * At most one countdown loop should run; bindViews starts a new one only when this job is
     * missing or inactive.
     */
    var tipJob: Job? = null
    var tipShownTime = 0L    // tips显示时间戳 tip切换才会更新
    var tipDismissTime = 0L  // tips消失时间戳 tip切换才会更新
    /**
     * Gates the banner impression event, so binding again while the banner is already up does not
     * report a second impression.
     */
    var tipVisible = false

    // Deeplink / speed-up state
    private var deeplinkInfo: DeeplinkBean? = null
    /**
     * True only when the default speed is positive and the video is a favorite; cleared after a
     * successful speed-up.
     */
    private var shouldShowSpeedUp = false

    private var speedUpDialog: PlaySpeedUpDialog? = null
    /**
     * Kept so a dialog created later opens with the latest progress rather than 0%.
     */
    private var progressText: String = ""

    //speed限制
    var limitJob: Job? = null

    // ================================================================
    // PlayerOverlay methods
    // ================================================================

    override fun isShowing(): Boolean {
        // Returns the offer flag, not whether any dialog is actually on screen.
        PLog.verbose(TAG, "shouldShowSpeedUpView: $shouldShowSpeedUp")
        return shouldShowSpeedUp
    }

    override fun dismiss() {
        PLog.verbose(TAG, "onBufferEnd")
        // Runs before the bufferEnd guard, but once lastBuffProgress has reached 100 onProgress
        // ignores the call.
        onProgress(100, lastSpeed)
        if (bufferEnd) return
        bufferEnd = true
        // The lambda given to dismissIfNeed plays the shrink-to-icon animation and turns ads off
        // again.
        speedUpDialog?.dismissIfNeed {
            playCloseTransitionAnim()
            disableAds()
        }

        if (!isSpeedUpDone()) {
            //没有添加速度到proxy才启用limit
            val delay = getSpeedControlConfig().getInt("limit_begin_time", -1)
            if (delay < 0) {
                //limit关闭
                return
            }
            PLog.verbose(TAG, "limitDelay:$delay")
            limitJob?.cancel()
            limitJob = MainScope().launch {
                delay(delay * 1000L)
                // The limit uses getDefaultSpeed from the deeplink as the byte rate; a null
                // deeplink or a non-positive rate ends the job without throttling.
                deeplinkInfo?.let {
                    getDefaultSpeed(it)
                }?.let {
                    if (it <= 0) return@launch
                    // The path is read when the job fires, not when it is scheduled, which is why
                    // bindVideo cancels this job.
                    val url = urlSpeedKeys[currentVideoPath]
                    url ?: return@launch

                    PLog.debug(TAG, "setUrlSpeed: ${it / 1024}kB/s, url=$url")
                    DownloadManager.instance.limitProxyBytes(url, it)
                }
            }
        }
    }

    override fun onProgress(progress: Int, speed: Long) {
        PLog.trace(TAG, "onBufferProgress: $progress  " + "lastBuffProgress: $lastBuffProgress")

        // Example: reports of 40 then 30 leave the text at 40%, and a repeated 40 is also ignored.
        if (lastBuffProgress >= progress) return
        lastBuffProgress = progress
        lastSpeed = speed

        // Example: progress 40 and speed 8000 give "40%(1000 KB/s)".
        progressText = "$progress%(${speed / 8} KB/s)"
        speedUpDialog?.setProgress(progressText)
    }

    override fun bindViews(tipView: View, contentTextView: TextView, actionTextView: TextView, closeIcon: ImageView) {
        PLog.verbose(TAG, "showSpeedUpTip")

        contentTextView.setText(R.string.watch_speed_up_video)
        actionTextView.setText(R.string.speed_up)

        this.tipView = tipView

        // The banner is disabled once speed-up is done for this path, or while less than the
        // cooldown has passed since the last dismissal. After bindVideo tipDismissTime is 0, so
        // the gap is time since boot.
        fun isTipDisable(): Boolean {
            if (isSpeedUpDone()) return true
            // Example: with a 30000 ms cooldown, dismissed at 100000 and checked at 120000, the
            // gap is 20000, so the banner stays hidden.
            if (SystemClock.elapsedRealtime() - tipDismissTime >= bannerCountdownDuration) return false
            return true
        }

        if (!isTipDisable()) {
            // Reset on every enabled bind, so rebinding restarts the show window.
            tipShownTime = SystemClock.elapsedRealtime()

            deeplinkInfo?.let { setSource(it, page = "speed_banner") }

            PLog.verbose(TAG, "tipView.isVisible: ${tipView.isVisible}    currentDeeplinkBean: $deeplinkInfo")
            if (!tipVisible)
                deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "imp", position = "play_speed_up_banner") }
            tipVisible = true
            tipView.makeVisible()
            //判断是否有协程循环
            if (tipJob?.isActive != true) {
                tipJob = MainScope().launch {
                    // Checks once a second; with the default 120 s show time, the banner hides at
                    // the first check where at least 120000 ms have passed.
                    delay(1000)
                    while (true) {
                        val elapse = SystemClock.elapsedRealtime() - tipShownTime
                        PLog.verbose(TAG, "countDownTipView: $elapse")
                        if (elapse >= bannerShowDuration) {
                            tipView.makeGone()
                            tipVisible = false
                            // Clearing the job lets the next bindViews start a fresh loop.
                            tipJob?.cancel()
                            tipJob = null

                            // Starts the cooldown that isTipDisable measures.
                            tipDismissTime = SystemClock.elapsedRealtime()
                            break
                        }
                        delay(1000)
                    }
                }
            }
        } else {
            tipVisible = false
            tipView.makeGone()
        }

        // Closing by hand starts the cooldown and stops the countdown loop.
        closeIcon.setDebouncedClickListener {
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = "play_speed_up_banner", action = "close_button") }
            tipView.makeGone()
            tipVisible = false
            tipDismissTime = SystemClock.elapsedRealtime()
            tipJob?.cancel()
            tipJob = null
        }

        actionTextView.setDebouncedClickListener {
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = "play_speed_up_banner", action = "ad_speed") }

            val context = it.context
            tipView.makeGone()
            tipVisible = false
            tipDismissTime = SystemClock.elapsedRealtime()
            // Ads are enabled before the request; once a url is found for the path,
            // handleSpeedUpResult disables them again on both outcomes.
            enableAds()

            app.navigation.SpeedUpHelper.speedUpWithAd(context, deeplinkInfo) { result ->
                handleSpeedUpResult(context, result.success)
                result.reportResult(deeplinkInfo, "play_speed_up_banner")
            }
        }
    }

    override fun bindVideo(playerVideoInfo: PlayerUIEntity) {
        this.currentVideoPath = playerVideoInfo.path

        val deeplinkBean = createPlay(playerVideoInfo.thumbnail)
        // Example: a positive default speed offers speed-up only if the video is also a favorite;
        // otherwise no dialog is created and the icon shows only if speed-up already succeeded.
        shouldShowSpeedUp = getDefaultSpeed(deeplinkBean) > 0 && playerVideoInfo.isFavorite
        this.deeplinkInfo = deeplinkBean

        //每切一个新的URL 都要重置
        limitJob?.cancel()
        limitJob = null
        tipShownTime = 0L
        tipDismissTime = 0L
        lastSpeed = 0L
        lastBuffProgress = 0
        bufferEnd = false
        tipVisible = false
        // Matches the text onProgress would produce for 0 progress and 0 speed.
        progressText = "0%(0 KB/s)"

        PLog.verbose(TAG, "updateCurrentVideoInfo: ${playerVideoInfo.thumbnail}")
    }

    /**
     * The icon shows the on or off image and is visible only while isLoading holds. It is kept as
     * the animation target and for later image changes.
     */
    override fun setCover(icon: ImageView) {
        PLog.verbose(TAG, "setUpSpeedUpIcon")
        icon.setImageResource(if (isSpeedUpDone()) R.drawable.ic_fast_play_on else R.drawable.ic_fast_play_off)
        icon.visibility = if (isLoading()) View.VISIBLE else View.GONE
        speedUpIcon = icon
        icon.setDebouncedClickListener {
            if (!isSpeedUpDone()) {
                enableAds()
                // A dialog opened from the icon reports the position "click_icon".
                createSpeedUpDialog(it.context, autoShow = false)
            } else {
                app.navigation.SpeedUpHelper.showToast(it.context, R.string.fast_play_activated, R.drawable.ic_add_success)
            }
        }

    }

    /**
     * True while the offer stands or after speed-up has already succeeded for this path.
     */
    override fun isLoading(): Boolean = shouldShowSpeedUp || isSpeedUpDone()

    // ================================================================
    // Speed-up logic
    // ================================================================

    private fun isSpeedUpDone(): Boolean = speedUpSucceededPaths.contains(currentVideoPath)

    /**
     * Show time in seconds from config, with a default of 120 (120000 ms); read once per instance.
     */
    private val bannerShowDuration by lazy {
        ConfigManager.instance.getSection("speed_control", "speed_dialog_show")
            .getLong("play_speed_banner_showtime", 120) * 1000
    }

    //banner 消失后多久再出现
    private val bannerCountdownDuration by lazy {
        // Cooldown in seconds, with a default of 30 (30000 ms).
        ConfigManager.instance.getSection("speed_control", "speed_dialog_show")
            .getLong("play_speed_banner_showtime_cd", 30) * 1000
    }

    /**
     * 处理加速结果（来自 SpeedUpHelper.speedUpWithAd 等回调）
     */
    private fun handleSpeedUpResult(context: Context, success: Boolean) {
        // With no url for the path, nothing happens: no toast, no icon change and ads stay
        // enabled.
        val url = urlSpeedKeys[currentVideoPath] ?: return
        PLog.verbose(TAG, "speedUpResult: $url, success:$success")

        if (!success) {
            disableAds()
            speedUpIcon?.setImageResource(R.drawable.ic_fast_play_off)
            app.navigation.SpeedUpHelper.showToast(context, R.string.speed_fail_toast)
            return
        }

        tipView?.makeGone()
        disableAds()

        speedUpIcon?.setImageResource(R.drawable.ic_fast_play_on)

        // A pending limit is cancelled first so it cannot throttle the url after the speed-up.
        limitJob?.cancel()
        limitJob = null
        DownloadManager.instance.speedUpProxy(url, -1L)

        // Stored in the shared set, so from now on the banner stays hidden, dismiss skips the
        // limit and an icon tap only shows a toast.
        speedUpSucceededPaths.add(currentVideoPath)
        shouldShowSpeedUp = false
        SpeedUpHelper.showToast(context, R.string.fast_play_activated, R.drawable.ic_add_success)
    }

    /**
     * 弹窗退出动画
     */
    private fun playCloseTransitionAnim() {
        val tempSpeedUpDialog = this.speedUpDialog ?: return
        // Centers the decor view's size on the screen. Example: a 1080x2400 screen and an 800x600
        // view give Rect(140, 900, 940, 1500).
        fun Dialog?.getDialogShowRect(): Rect? {
            val view = this?.window?.decorView ?: return null
            val viewHeight = SystemUiUtil.getScreenHeight(view.context) / 2
            val viewWidth = DensityUtils.getScreenWidth(view.context) / 2
            return Rect(viewWidth - view.width / 2, viewHeight - view.height / 2, viewWidth + view.width / 2, viewHeight + view.height / 2)
        }

        val startRect = tempSpeedUpDialog.getDialogShowRect() ?: return
        try {
            val dialogView = tempSpeedUpDialog.window?.decorView ?: return
            // Snapshot drawn inside try, since drawToBitmap throws for a view that has not been
            // laid out.
            val dialogBitmap = dialogView.drawToBitmap(Bitmap.Config.RGB_565)
            val targetRect = Rect()
            // If the icon is null the target Rect stays empty.
            speedUpIcon?.getGlobalVisibleRect(targetRect)
            val activity = tempSpeedUpDialog.context.findActivity() ?: return
            // The overlay is added to the activity's decor view and removed by endAction when the
            // animation ends.
            val animView = TransitionAnimView(activity)
            (activity.window.decorView as ViewGroup).addView(animView)
            animView.showTransitionAnim(startRect, targetRect, dialogBitmap, endAction = {
                (activity.window.decorView as ViewGroup).removeView(animView)
            })
        } catch (throwable: Throwable) {
            PLog.warnThrowable(TAG, "showCloseTransitionAnim error", throwable)
        }
    }

    private fun createSpeedUpDialog(context: Context, autoShow: Boolean): PlaySpeedUpDialog {

        // Position names the entry point used for the source and for tracking.
        val position = if (autoShow) "auto_show" else "click_icon"
        deeplinkInfo?.let {
            setSource(it, source = position, page = "speed_dialog")
            trackSpeedUpEvent(it, event_key = "imp", position = "play_speed_up_dialog")
        }

        // Every outcome path, whether coins, ad or reward interstitial, applies the result and
        // then reports it with the caller's position.
        fun SpeedUpHelper.SpeedUpResult.handleResult(position: String) {
            handleSpeedUpResult(context, success)
            reportResult(deeplinkInfo, position)
        }

        // The dialog is shown immediately and stored in speedUpDialog, so onProgress and dismiss
        // can update and close it.
        return PlaySpeedUpDialog(context).autoShowRewardInt(autoShow).setDeeplinkInfo(deeplinkInfo).setBufferEnd(bufferEnd).setProgress(progressText).onCostCoins {
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = "play_speed_up_dialog", action = "coin_speed") }
            SpeedUpHelper.showCoinCostDialog(context, deeplinkInfo) { it.handleResult("play_speed_up_dialog") }
        }.onWatchAd {
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = "play_speed_up_dialog", action = "ad_speed") }
            SpeedUpHelper.speedUpWithAd(context, deeplinkInfo) { it.handleResult("play_speed_up_dialog") }
        }.onCountdown {
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "imp", position = "auto_play_speed_up_dialog") }
        }.onShowRewardIntAd { position ->
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = "auto_play_speed_up_dialog", action = "star_speed_up") }
            // A completed reward maps to success "ad_speed", and anything else to failure
            // "ad_incomplete".
            AdManager.tryShowReward(position) {
                (if (it) SpeedUpHelper.SpeedUpResult(true, "ad_speed") else SpeedUpHelper.SpeedUpResult(false, "ad_incomplete")).handleResult("auto_play_speed_up_dialog")
            }
        }.setOnClose { position ->
            deeplinkInfo?.let { trackSpeedUpEvent(it, event_key = "click", position = position, action = "close_button") }
            // Closing by hand plays the same shrink animation as the end of buffering.
            playCloseTransitionAnim()
            disableAds()
        }.apply { show() }.also { speedUpDialog = it }
    }

    /**
     * Does nothing; the dialog is shown through createDialog instead.
     */
    override fun show() {
    }

    override fun createDialog(context: Context, closeCallback: () -> Unit): Dialog? {
        // The path goes into tipDismissedPaths, so the auto dialog opens at most once per path
        // while the companion set lives; the dialog returned is already showing.
        if (shouldShowSpeedUp && isEligiblePath(currentVideoPath)) {
            PLog.verbose(TAG, "showSpeedUpDialog")
            SpeedUpHelper.reportReward(deeplinkInfo)
            tipDismissedPaths.add(currentVideoPath)
            enableAds()
            return createSpeedUpDialog(context, autoShow = true)
        }
        return null
    }

    /**
     * Cancels both jobs and drops view and deeplink references; the companion sets keep their
     * entries.
     */
    override fun onDestroy() {
        tipJob?.cancel()
        tipJob = null
        limitJob?.cancel()
        limitJob = null
        speedUpDialog = null
        speedUpIcon = null
        tipView = null
        shouldShowSpeedUp = false
        deeplinkInfo = null
    }

    // ================================================================
    // Companion object
    // ================================================================

    companion object {
        private const val TAG = "PlayerSpeedUpImpl"

        /**
         * A value of 1, the default, enables the dialog; any other value disables it.
         */
        private val speedDialogEnabled by lazy {
            ConfigManager.instance
                .getSection("speed_control", "speed_dialog_show")
                .getInt("homepage_play_speed_dialog", 1) == 1
        }

        private val playStartSpeedConfig by lazy {
            ConfigManager.instance.getSection("speed_control", "play_start_speed")
        }

        /**
         * These companion collections live for the whole process and are shared by every instance.
         */
        val speedUpSucceededPaths = mutableSetOf<String>()
        val urlSpeedKeys = mutableMapOf<String, String>()
        private val tipDismissedPaths = mutableSetOf<String>()

        fun isDialogEnabled(): Boolean = speedDialogEnabled

        /**
         * Reads limit_status from the play_start_speed section; 1, the default, means enabled.
         */
        fun isLimitEnabled(): Boolean = getSpeedControlConfig().getInt("limit_status", 1) == 1

        fun getSpeedControlConfig(): ConfigSection = playStartSpeedConfig

        /**
         * A path qualifies only while the dialog switch is on and the auto dialog has not yet
         * opened for it.
         */
        fun isEligiblePath(path: String): Boolean {
            return isDialogEnabled() && !tipDismissedPaths.contains(path)
        }
    }
}
