/*
 * Offers a user without enough coins two ways to get a download: spin the turntable to win coins,
 * or watch a reward ad. Tapping the ad button hides the normal content behind a loader and loads
 * an ad. A loaded ad goes to showReward, and a null result goes to loadError. Each outcome writes
 * continueReason before dismiss(), and the dismiss listener hands it to onContinueCallback.
 * Closing the ad early switches the dialog to an interrupt prompt through closeRewardAd, and
 * isInterrupt changes how later ad-button clicks are logged.
 */
package com.raldebex.player.ui.dialog.download_intercept

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import adplayer.AdManager
import coins.CoinsHelper
import app.download2.getColorCompat
import com.raldebex.app.R
import com.raldebex.feature.loadingstate.SubtitleLoadingView
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.turntable.fragment.TurntableFragment
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.utils.ext.bindScopeToLifecycle
import app.audioplayer.ActivityStack
import app.audioplayer.DrawableFactory
import app.dialog3.DialogManager
import app.download2.reportAction
import app.download2.setDebouncedClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.resource.RemoteResourceManager
import ads.LoadedAd
import views.makeGone
import views.makeInvisible
import views.makeVisible

class NotEnoughConsumeDialog(context: Context, @JvmField val placement: String) : BaseDialog(context) {

    /**
     * Receives continueReason on dismissal. It is skipped while the reason is null, as after the
     * win-coins path, which dismisses without setting one.
     */
    var onContinueCallback: ((reason: String) -> Unit)? = null
    var onShowRewardCallback: (() -> Unit)? = null
    var toTurntableCallback: (() -> Unit)? = null

    /**
     * Set to "ad_suc_download" or "ad_fail_download" right before dismiss(); it stays null on
     * every other path.
     */
    @JvmField
    var continueReason: String? = null

    /**
     * Set by closeRewardAd and never reset, so every later free-download click logs page
     * "ad_interrupt_dialog" with action "watch_button".
     */
    @JvmField
    var isInterrupt: Boolean = false

    override fun getLayoutId() = R.layout.dialog_not_enough_consume

    override fun getWindowAnimStyleId() = R.style.animate_dialog

    override fun getWidth() = context.resources.getDimensionPixelOffset(R.dimen.qb_px_310)

    override fun initEvent() {
        setCanceledOnTouchOutside(false)
        // Runs on every dismissal, including DialogManager.dismissAll, but only a non-null reason
        // is forwarded.
        setOnDismissListener {
            continueReason?.let { onContinueCallback?.invoke(it) }
        }
        findViewById<TextView>(R.id.btn_win_coins).setDebouncedClickListener {
            logDialogShow("click", "coin_not_enough_dialog", "win_coin")
            val topAct = ActivityStack.getInstance().currentActivity
            // Navigation happens only when the top activity is HomeActivity; the callback and
            // dismissAll run either way.
            if (topAct is HomeActivity) {
                topAct.navController?.navigate(
                    R.id.action_turntable,
                    TurntableFragment.createArguments("deeplink")
                )
            }
            toTurntableCallback?.invoke()
            DialogManager.getInstance().dismissAll()
        }
        findViewById<FrameLayout>(R.id.btn_free_download).setDebouncedClickListener {
            val page = if (isInterrupt) "ad_interrupt_dialog" else "coin_not_enough_dialog"
            val action = if (isInterrupt) "watch_button" else "ad_free_download"
            logDialogShow("click", page, action)
            logRewardAd("start")
            // Invisible rather than gone keeps ll_normal's layout space, so the dialog holds its
            // size while the loader shows.
            findViewById<LinearLayout>(R.id.ll_normal).makeInvisible()
            findViewById<SubtitleLoadingView>(R.id.loading_view).makeVisible()
            findViewById<SubtitleLoadingView>(R.id.loading_view).setLoadingState(1)
            bindScopeToLifecycle().launch {
                // Load the reward ad with a 10s timeout
                val ad = AdManager.loadRewardWithTimeout(placement, 10_000L)
                // Any null result is treated as a failure and leads to the countdown screen.
                if (ad != null) {
                    showReward(ad)
                } else {
                    loadError()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without the turntable resource, the coin count and win-coins button are hidden and the
        // text asks the user to watch instead, leaving only the ad route.
        val isTurntableAvailable = RemoteResourceManager.isResourceReady("turntable")
        if (isTurntableAvailable) {
            findViewById<TextView>(R.id.tv_credits).text = CoinsHelper.getCoins().toString()
            findViewById<TextView>(R.id.btn_win_coins).background =
                DrawableFactory.instance.createStrokeDrawable(
                    context.resources.getDimensionPixelOffset(R.dimen.qb_px_4),
                    context.getColorCompat(R.color.colorPrimary),
                    context.resources.getDimensionPixelOffset(R.dimen.qb_px_1)
                )
        } else {
            findViewById<FrameLayout>(R.id.layout_coins).makeGone()
            findViewById<TextView>(R.id.btn_win_coins).makeGone()
            findViewById<TextView>(R.id.tv_not_enough_content).text = context.getString(R.string.watch_to_unlock)
        }
        findViewById<FrameLayout>(R.id.btn_free_download).background =
            DrawableFactory.instance.createRectDrawable(
                context.getColorCompat(R.color.colorPrimary),
                context.resources.getDimensionPixelOffset(R.dimen.qb_px_4)
            )
    }

    fun closeRewardAd() {
        // Restores the normal animation that showReward replaced with the enter-only style.
        window?.setWindowAnimations(R.style.animate_dialog)
        logDialogShow("imp", "ad_interrupt_dialog")
        isInterrupt = true
        // Brings back the content hidden by the free-download click and removes the loader;
        // win-coins stays gone even when the turntable is available.
        findViewById<LinearLayout>(R.id.ll_normal).makeVisible()
        findViewById<TextView>(R.id.btn_win_coins).makeGone()
        findViewById<SubtitleLoadingView>(R.id.loading_view).makeGone()
        findViewById<TextView>(R.id.tv_not_enough_content).text = context.getString(R.string.close_video_remind)
        findViewById<AppCompatTextView>(R.id.tv_watch).text = context.getString(R.string.watch_again)
    }

    fun loadError() {
        logDialogShow("imp", "ad_fail_dialog")
        findViewById<SubtitleLoadingView>(R.id.loading_view).makeGone()
        findViewById<TextView>(R.id.btn_error_done).makeVisible()
        findViewById<TextView>(R.id.tv_countdown).makeVisible()
        findViewById<TextView>(R.id.tv_not_enough_content).text = context.getString(R.string.load_video_error)
        findViewById<TextView>(R.id.btn_error_done).background = DrawableFactory.instance.createRectDrawable(
            context.getColorCompat(R.color.colorPrimary),
            context.resources.getDimensionPixelOffset(R.dimen.qb_px_4)
        )
        // The manual tap and the countdown set the same reason, and whichever runs first dismisses
        // the dialog.
        findViewById<TextView>(R.id.btn_error_done).setDebouncedClickListener {
            continueReason = "ad_fail_download"
            dismiss()
        }
        bindScopeToLifecycle().launch {
            // After 1 s it shows 2, then 1, then 0; 400 ms later it dismisses, about 3.4 s in
            // total.
            for (i in 2 downTo 0) {
                delay(1000)
                findViewById<TextView>(R.id.tv_countdown).text = i.toString()
            }
            delay(400)
            continueReason = "ad_fail_download"
            dismiss()
        }
    }

    fun showReward(ad: LoadedAd) {
        window?.setWindowAnimations(R.style.animate_dialog_enter)
        // With no current activity the method returns before logging or invoking
        // onShowRewardCallback, so the loader stays shown.
        val topAct = ActivityStack.getInstance().currentActivity ?: return
        logRewardAd("imp")
        onShowRewardCallback?.invoke()
        // A reward sets the success reason and dismisses. Otherwise the dialog stays open in
        // interrupt mode so the user can watch again.
        ad.show(topAct) { isReward ->
            if (isReward) {
                logRewardAd("reward")
                continueReason = "ad_suc_download"
                dismiss()
            } else {
                logRewardAd("close")
                closeRewardAd()
            }
        }
    }

    fun logRewardAd(act: String) {
        // The "from" value concatenates to "pdisk_download_rewardvideo".
        reportAction("reward_ad", "act" to act, "from" to "pdisk_download_reward" + "video")
    }

    fun logDialogShow(act: String, page: String, `object`: String? = null) {
        // The object may be null, as for the "imp" events from closeRewardAd and loadError.
        reportAction("pdisk_download_reward_action", "act" to act, "page" to page, "object" to `object`)
    }
}
