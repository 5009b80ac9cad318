/*
 * Offers extra spins for watching a reward video once the spin limit is reached. The bonus count
 * comes from the "turntable"/"rotate_info" config and appears in the button text. The same count
 * is passed to the callback stored by show when the ad grants its reward. While the ad loads, a
 * rotating spinner replaces the text, and its visibility is what blocks repeat taps. Dismissing
 * the dialog releases the reward ad.
 */
package com.raldebex.player.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import adplayer.AdManager
import app.download2.ViewUtils
import app.config3.ConfigManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment

class ReachLimitDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_reach_limit

    var rewardCallback: ((Int) -> Unit)? = null
    val rewardAd = "lucky_spin_rewardvideo"
    /**
     * Read once on first use, so the text and the callback always agree; with no config value both
     * use 5.
     */
    val limitByReward by lazy { ConfigManager.INSTANCE.getSection("turntable", "rotate_info").getInt("limit_by_reward", 5) }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_get_chances).text =
            getString(R.string.action_get_chances, limitByReward)


        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_close)) {
            dismiss()
        }
        // Taps while the spinner is visible are ignored, preventing a second request while one is
        // loading.
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_get_chances)) {
            val video_loading = requireView().findViewById<View>(R.id.video_loading)
            if (video_loading.visibility != View.VISIBLE) {
                showRewardVideo()
            }
        }
    }

    /**
     * Releases the ad whether the dialog closed via the close button, after a reward, or any other
     * way.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AdManager.releaseAd(rewardAd)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (null != dialog) {
            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setWindowAnimations(R.style.animate_dialog)
        }
    }

    /**
     * Skips showing, without notice, when the manager is destroyed or has saved state, where
     * committing the transaction would throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isDestroyed && !manager.isStateSaved)
            super.show(manager, tag)
    }

    /**
     * Goes through the guarded show above, so the callback is stored even if the dialog is never
     * shown.
     */
    fun show(fragmentManager: FragmentManager, callback: (Int) -> Unit) {
        this.rewardCallback = callback
        show(fragmentManager, TAG)
    }

    /**
     * Hides the chance text and spins the loader with the rotate_360 animation, eased by the given
     * curve.
     */
    fun showLoading() {
        requireView().findViewById<TextView>(R.id.tv_get_chances).visibility = View.GONE
        requireView().findViewById<View>(R.id.video_loading).visibility = View.VISIBLE
        val rotateRef = requireView().findViewById<AppCompatImageView>(R.id.video_loading)
        val animation =  AnimationUtils.loadAnimation(activity, R.anim.rotate_360)
        animation.interpolator = PathInterpolatorCompat.create(0.42f, 0.10f, 0.58f, 0.90f)
        rotateRef.startAnimation(animation)
    }

    fun showRewardVideo() {
        // showLoading runs inside the resumed-only coroutine, so the spinner appears only once the
        // fragment is resumed.
        lifecycleScope.launchWhenResumed {
            showLoading()
            AdManager.showRewardAndAwait(
                requireActivity(),
                rewardAd,
                "limit_reward",
                {
                    // Grants limitByReward chances, then closes the dialog even if its state was
                    // already saved.
                    rewardCallback?.invoke(limitByReward)
                    dismissAllowingStateLoss()
                }
            )
            // Restores the text and stops the spinner once the ad flow returns, whether or not a
            // reward was given.
            stopLoading()
        }
    }

    fun stopLoading()  {
        requireView().findViewById<TextView>(R.id.tv_get_chances).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.video_loading).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
    }



}
