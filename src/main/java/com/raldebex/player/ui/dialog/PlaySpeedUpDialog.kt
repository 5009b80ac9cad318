/*
 * Shows a fixed-width dialog with buffering or average-speed text, a close button and a free
 * option that runs the caller's watch-ad action. Callers configure it through chained setters
 * before showing it; show records the elapsed time and dismiss clears it, which dismissIfNeed uses
 * to keep the dialog up for a configured minimum. When auto-show is on and the deeplink gives a
 * placement, initData loads a rewarded ad, counts down on screen, then hands the placement to the
 * showRewardIntAd callback and dismisses. The inCountDown flag, set during that countdown, changes
 * the page name reported to onClose and stops dismissIfNeed from closing the dialog.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import adplayer.AdManager
import app.audioplayer.DrawableFactory
import common.setOnSafeClickListener
import app.config3.ConfigManager
import app.download2.DeeplinkBean
import app.navigation.SpeedUpHelper
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.utils.ext.bindScopeToLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import colors.ColorUtils

class PlaySpeedUpDialog(context: Context) : BaseDialog(context) {
    /**
     * Reads homepage_play_speed_dialog_showtime in seconds from the speed_control config section,
     * using 5 when it is absent, and returns milliseconds, so the default is 5000.
     */
    private object ShowTimeProvider : () -> Int {
        override fun invoke(): Int {
            return ConfigManager.INSTANCE.getSection("speed_control", "speed_dialog_show").getInt("homepage_play_speed_dialog_showtime", 5).let { second -> second * 1000 }
        }
    }

    private var buffProgress = ""
    private var avgSpeed = ""
    private var costCoinsAction: (() -> Unit)? = null
    var watchAdAction: (() -> Unit)? = null
    private var deeplinkBean: DeeplinkBean? = null

    var onClose: ((page: String) -> Unit)? = null

    val page: String get() = if (inCountDown) "auto_play_speed_up_dialog" else "play_speed_up_dialog"

    /**
     * This is computed on first access and kept, so later config changes do not reach an existing
     * dialog.
     */
    val minShowTime by lazy(ShowTimeProvider)

    private var autoShow: Boolean = false

    fun onCostCoins(action: () -> Unit): PlaySpeedUpDialog {
        costCoinsAction = action
        return this
    }

    var onCountdown: (() -> Unit)? = null
    var showRewardIntAd: ((String) -> Unit)? = null

    var inCountDown = false
    fun onShowRewardIntAd(action: (String) -> Unit): PlaySpeedUpDialog {
        showRewardIntAd = action
        return this
    }

    fun onCountdown(action: () -> Unit): PlaySpeedUpDialog {
        onCountdown = action
        return this
    }

    var showTime = 0L
    override fun dismiss() {
        super.dismiss()
        // Zero marks the dialog as not shown, which makes dismissIfNeed return at once.
        showTime = 0
    }

    fun dismissIfNeed(close: () -> Unit) {
        if (showTime <= 0) return
        this.bindScopeToLifecycle().launch {
            // Example: shown at elapsed 10000 ms with a 5000 ms minimum gives 15000; called at
            // 12000 it waits 3000 ms, and called at 16000 it closes at once.
            val timeAwait = showTime + minShowTime
            if (SystemClock.elapsedRealtime() < timeAwait) {
                delay(timeAwait - SystemClock.elapsedRealtime())
            }
            // If the rewarded-ad countdown started while waiting, closing is left to that flow,
            // which dismisses the dialog itself.
            if (!inCountDown) {
                close()
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_speed_play_intercept
    }

    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_312)
    }

    fun setDeeplinkInfo(deeplinkBean: DeeplinkBean?): PlaySpeedUpDialog {
        this.deeplinkBean = deeplinkBean
        return this
    }

    fun autoShowRewardInt(autoShow: Boolean): PlaySpeedUpDialog {
        this.autoShow = autoShow
        return this
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // autoShow and deeplinkBean are read only here, so their setters take effect only when
        // called before initData runs.
        if (!autoShow) return
        val placement = deeplinkBean?.getPlacementId("play_speed_up_reward_int") ?: return
        this.bindScopeToLifecycle().launch {
            // If the ad does not load, the dialog stays open as a normal dialog without a
            // countdown.
            if (!AdManager.loadRewardAwait(placement)) return@launch
            inCountDown = true
            onCountdown?.invoke()
            // Five-second countdown, one tick per second, before the rewarded ad is shown
            for (time in (1..5).reversed()) {
                delay(1000)
                findViewById<TextView>(R.id.tv_watch).text = context.getString(R.string.video_ad_starting, time)
            }
            delay(500)
            showRewardIntAd?.invoke(placement)
            // This is cleared only after the ad callback returns, so a close reported during the
            // countdown uses the auto page name.
            inCountDown = false
            dismiss()
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnSafeClickListener {
            onClose?.invoke(page)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.layout_free).setOnSafeClickListener {
            watchAdAction?.invoke()
            dismiss()
        }
    }

    override fun initView(bundle: Bundle?) {
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.attributes?.windowAnimations = R.style.float_tip_anim_fast

        // Back-press cancelling is allowed unless SpeedUpHelper disables back presses.
        setCancelable(!SpeedUpHelper.isBackPressDisabled())
        // The average speed, once set by setBufferEnd, wins over the buffering progress text.
        val progressText = if (avgSpeed.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_normal)
            avgSpeed
        } else {
            findViewById<TextView>(R.id.tv_normal)
            buffProgress
        }
        findViewById<TextView>(R.id.tv_normal).text = progressText
        findViewById<TextView>(R.id.tv_watch).text = context.getString(R.string.fast_play_fp)
        findViewById<TextView>(R.id.tv_fast).text = context.getString(R.string.fast_play_fast, "1.28 MB/s")
        findViewById<LinearLayout>(R.id.layout_free).background = DrawableFactory.instance.createRectDrawable(
                ColorUtils.getColor(context, R.color.colorPrimary),
                context.resources.getDimension(R.dimen.qb_px_4).toInt()
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // onClose runs after the base handling, with the page name of the current state.
        onClose?.invoke(page)
    }

    override fun show() {
        super.show()
        showTime = SystemClock.elapsedRealtime()
    }

    fun setOnClose(close: ((page: String) -> Unit)): PlaySpeedUpDialog {
        onClose = close
        return this
    }

    fun onWatchAd(action: () -> Unit): PlaySpeedUpDialog {
        watchAdAction = action
        return this
    }

    fun setProgress(progress: String): PlaySpeedUpDialog {
        // Once setBufferEnd(true) has stored the average speed, progress updates are ignored so
        // they cannot overwrite it.
        if (avgSpeed.isNotEmpty()) return this
        buffProgress = context.getString(R.string.fast_play_buffering, progress)
        findViewById<TextView>(R.id.tv_normal)?.text = buffProgress
        return this
    }

    fun setBufferEnd(end: Boolean) = apply {
        if (!end) return@apply
        avgSpeed = context.getString(R.string.avg_speed, "128 KB/s")
        findViewById<TextView>(R.id.tv_normal)?.text = avgSpeed
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // All callbacks are dropped once the window is detached, so later invocations through the
        // nullable calls do nothing.
        onClose = null
        costCoinsAction = null
        watchAdAction = null
        onCountdown = null
        showRewardIntAd = null
    }
}
