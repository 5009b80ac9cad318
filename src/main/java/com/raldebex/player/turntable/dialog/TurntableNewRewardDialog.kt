/*
 * Shows a full-screen dialog after a spin with the coin image for the amount won. If an
 * interstitial ad is cached, it runs a short countdown and then dismisses with showReward set.
 * Callers use show(fragment, coins, callback), which stores the amount and wraps the callback in
 * dismissCallback. onDismiss passes showReward to that wrapper, which either plays the cached ad
 * and reports whether it completed, or reports null. Saving state drops the callback, and a dialog
 * recreated from saved state dismisses itself at once.
 */
package com.raldebex.player.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.download2.debouncedClick
import app.download2.reportAction
import app.resource.RemoteResourceManager
import adplayer.NativeAdManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ads.LoadedAd

class TurntableNewRewardDialog : BaseDialogFragment() {

    /**
     * Must be set before the view is created, because initView picks the coin image from it; show
     * sets it first.
     */
    var rewardCoins: Int = 0
    /**
     * Set true only when the countdown finishes, and read in onDismiss to decide whether the ad
     * path runs.
     */
    var showReward: Boolean = false

    /**
     * An amount without an entry, such as 40, loads no coin image, so iv_coins keeps whatever the
     * layout defines.
     */
    private val coinsMap: Map<Int, String> = mapOf(
        10 to "ic_coins_10",
        20 to "ic_coins_20",
        30 to "ic_coins_30",
        50 to "ic_coins_50",
        100 to "ic_coins_100",
        200 to "ic_coins_200",
        500 to "ic_coins_500",
    )

    override fun getLayoutId(): Int = R.layout.dialog_turntable_new_reward

    override fun initView(savedInstanceState: Bundle?) {
        // A restored dialog has lost its callback, which onSaveInstanceState cleared, so it closes
        // instead of showing.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }

        requireView().findViewById<View>(R.id.tv_skip).debouncedClick {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<View>(R.id.tv_done).debouncedClick {
            dismissAllowingStateLoss()
        }

        coinsMap[rewardCoins]?.let {
            RemoteResourceManager.getResource("turntable")
                .loadImage(this, requireView().findViewById(R.id.iv_coins), it)
        }
        RemoteResourceManager.getResource("turntable")
            .loadImage(this, requireView().findViewById(R.id.top_banner), "img_reward_banner.webp")
        setupRewardLayoutIfNeed()
    }

    private fun setupRewardLayoutIfNeed(): Job {
        // The body starts only once the lifecycle is resumed, so the ad check and the countdown
        // run while the dialog is on screen.
        return lifecycleScope.launchWhenResumed {
            val hasAd = NativeAdManager.hasCachedAd("lucky_spin_reward_interstitial")
            if (!hasAd) {
                requireView().findViewById<TextView>(R.id.tv_content).text = getString(R.string.reward_win_normal, rewardCoins)
                logStat("normal_reward_dialog", "have_ad", rewardCoins)
                return@launchWhenResumed
            }

            logStat("double_reward_dialog", "countdown_start", rewardCoins)
            // Blocks back and outside-touch cancel during the countdown, so it can end only
            // through skip or the timer.
            dialog?.setCancelable(false)
            requireView().findViewById<View>(R.id.tv_skip).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_done).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_countdown).visibility = View.VISIBLE

            // Count down from 2 to 0, one second per step, then show the reward
            delay(1000)
            // After the first 1 s delay the label shows 2, 1 and 0, one second apart; with the
            // final 500 ms, about 3.5 s pass before dismissal.
            for (i in 2 downTo 0) {
                requireView().findViewById<TextView>(R.id.tv_countdown).text = "$i"
                if (i > 0) {
                    delay(1000)
                }
            }
            delay(500)
            // Only this path sets it, so tapping skip leaves it false and the caller's callback
            // receives null.
            showReward = true
            dismissAllowingStateLoss()
        }
    }

    fun logStat(obj: String, action: String, coins: Int) {
        reportAction("lucky_spin_action", "act" to "home_imp", "object" to obj, "status" to action, "count" to coins.toString())
    }

    /**
     * Receives showReward at dismissal and holds the wrapper built in show, not the caller's
     * callback itself.
     */
    private var dismissCallback: ((isDoubleClick: Boolean) -> Unit)? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(showReward)
        // Cleared so that a second dismiss notification cannot run the ad or the callback again.
        dismissCallback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Once state is saved, a later dismissal reports nothing to the caller.
        dismissCallback = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.MATCH_PARENT
            it.setLayout(width, height)
            // The transparent background and match-parent size let the layout draw its own
            // full-screen backdrop.
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog_enter)
        }
    }

    fun show(fragment: Fragment, rewardCoins: Int, callback: ((isDoubleClick: Boolean?) -> Unit)? = null) {
        this.rewardCoins = rewardCoins
        // The callback gets true when the ad reports completion, false when it stops early, and
        // null when no countdown ran or the ad is no longer cached; only completion logs double
        // coins, for example 50 becomes 100.
        dismissCallback = { isDoubleClick ->
            if (isDoubleClick) {
                val loadedAd = NativeAdManager.getCachedAd("lucky_spin_reward_interstitial") as? LoadedAd
                if (loadedAd != null) {
                    logStat("double_reward_dialog", "ad_play", this.rewardCoins)
                    loadedAd.show(fragment.requireActivity()) {
                        val coins = if (it) {
                            this.rewardCoins * 2
                        } else {
                            this.rewardCoins
                        }
                        logStat("double_reward_dialog", if (it) { "ad_play_end" } else { "ad_play_stop" }, coins)
                        callback?.invoke(it)
                    }
                } else {
                    callback?.invoke(null)
                }
            } else {
                callback?.invoke(null)
            }
        }
        // Attaches to the host fragment's child manager, so the guard in the override below
        // applies.
        show(fragment.childFragmentManager, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Returns without showing anything or invoking the callback when the manager cannot
        // commit.
        if (manager.isDestroyed || manager.isStateSaved) return
        super.show(manager, tag)
    }

}
