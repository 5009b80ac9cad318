/*
 * Shows a full-screen gift dialog whose action button plays a reward video and pays out only if
 * that video granted the reward. Tapping the action button disables it and awaits the ad, and the
 * ad's reward hook sets isGainRewardVideo. When the dialog resumes afterwards, onResume treats the
 * disabled button as a sign that an ad was requested. It then dismisses the dialog and either runs
 * the callback stored by show or shows a toast.
 */
package com.raldebex.player.turntable.dialog

import android.view.View
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import adplayer.AdManager
import app.context.AppContext
import app.ads.StatsReporter
import app.util2.ToastUtils
import app.download2.ViewUtils
import app.resource.RemoteResourceManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment
import com.raldebex.player.turntable.widget.SVGAnimationView

class LuckyBagDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_lucky_bag
    /**
     * Set only by show(fragmentManager, callback); if the dialog is shown any other way it stays
     * null and a granted reward does nothing.
     */
    private var rewardCallback: (() -> Unit)? = null
    val rewardAd = "lucky_spin_rewardvideo"
    /**
     * Set to true only from the ad's reward hook; onResume reads it to choose between the callback
     * and the toast.
     */
    var isGainRewardVideo = false

    /**
     * Does nothing unless the "turntable" resource is ready and gives a non-empty path for the
     * SVGA file; it needs the view, so initView calls it last.
     */
    internal fun initRemoteReousrce() {
        val resource = RemoteResourceManager.getResource("turntable")
        if (resource.isReady) {
            val giftOpen = resource.resourcePath("gift_close.svga")
            if (giftOpen.isNullOrEmpty()) return
            val logoView = requireView().findViewById<SVGAnimationView>(R.id.svg_animator)
            logoView.playAnimation(giftOpen)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val resource = RemoteResourceManager.getResource("turntable")
        resource.loadImage(this@LuckyBagDialog,requireView().findViewById(R.id.iv_surprise), "ic_super_surprise.png")
        // Animates the image to full opacity and zero vertical offset from whatever values it
        // starts with, after 400 ms; the two buttons below fade in 100 ms later.
        requireView()
            .findViewById<AppCompatImageView>(R.id.iv_surprise)
            .animate()
            .alpha(1.0f)
            .translationY(0.0f)
            .setStartDelay(400)
            .setInterpolator(
                PathInterpolatorCompat.create(
                    0.25f,
                    0.10f,
                    0.25f,
                    1.00f
                )
            )
            .start()

        requireView().findViewById<TextView>(R.id.btn_action)
            .animate()
            .setStartDelay(500)
            .alpha(1.0f)
            .start()

        requireView().findViewById<TextView>(R.id.btn_no)
            .animate()
            .setStartDelay(500)
            .alpha(1.0f)
            .start()




        requireView().findViewById<TextView>(R.id.btn_action)
            .setOnClickListener {
                // Disabling the button blocks repeat taps and is also the marker onResume checks
                // to know the ad was requested.
                requireView().findViewById<TextView>(R.id.btn_action).isEnabled = false
                // The ad is shown only while the fragment is resumed, and the coroutine suspends
                // until the ad flow returns.
                lifecycleScope.launchWhenResumed {
                    AdManager.showRewardAndAwait(
                        requireActivity(),
                        rewardAd,
                        "gift_reward",
                        { isGainRewardVideo = true }
                    )
                }
                // Runs right after the coroutine is launched, so the event is reported on every
                // tap before the ad finishes or is known to reward.
                StatsReporter.getInstance().reportEventArgs("lucky_spin_action", "act", "home_click", "object", "gift_open_button")
            }

        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_no)) {
            dismiss()
        }
        initRemoteReousrce()

    }

    override fun onResume() {
        super.onResume()
        // The action button is disabled once the reward video has been requested
        if (requireView().findViewById<TextView>(R.id.btn_action).isEnabled.not()) {
            // Closes without a state check, so it can run while the host is returning from the ad
            // screen.
            dismissAllowingStateLoss()
            // If the reward hook never ran, the flag is still false and the user gets the toast
            // instead of the reward.
            if (isGainRewardVideo) {
                rewardCallback?.invoke()
            } else {
                ToastUtils.showLongToast(AppContext.context, R.string.close_reward_toast)
            }
        }
    }

    /**
     * A transparent background and MATCH_PARENT size make the dialog cover the whole screen, so
     * only the layout's own content is visible.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (null != dialog) {
            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setWindowAnimations(R.style.animate_dialog)
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Stores the callback before showing, so it is in place by the time any reward can arrive.
     */
    fun show(fragmentManager: FragmentManager, callback: () -> Unit) {
        this.rewardCallback = callback
        super.show(fragmentManager, TAG)
    }
}
