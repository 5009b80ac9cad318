/*
 * A full-screen dialog that shows a credits reward. It plays an SVGA animation taken from the
 * remote "turntable" resource, then fades in the amount, an optional description, an optional
 * reminder checkbox and the action button. Large rewards that are not sign-ins also fire particles
 * with haptic feedback. Callers go through show, showLuckyBagOpen or showSignSuc, which set the
 * private fields before the fragment is shown, because initView reads those fields when the view
 * is built. On dismiss the callback receives the reminder checkbox state, or true when no reminder
 * was shown.
 */
package com.raldebex.player.turntable.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.audioplayer.SharedPrefs
import app.resource.RemoteResourceManager
import app.download2.setDebouncedClickListener
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment
import com.raldebex.player.turntable.widget.SVGAnimationView
import com.raldebex.player.turntable.widget.ParticleView
import kotlinx.coroutines.delay

/**
 * 转盘 积分奖励
 * **/
class TurntableRewardDialog(private val credits: Int = -1, private val isSignIn: Boolean = false) :
    BaseDialogFragment() {
    /**
     * String resource id for the description text; 0 keeps the description view hidden.
     */
    private var describeRes: Int = 0
    private var dismissCallback: ((checked: Boolean) -> Unit)? = null
    /**
     * Starting selected state of the reminder checkbox, loaded from preferences in showSignSuc.
     */
    private var isChecked = false
    private var showRemind = false
    /**
     * When set, it replaces the animation path chosen in initView and shortens the particle delay
     * from 500 to 300 ms.
     */
    var sourceName: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_turntable_reward
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A negative credits value, including the default -1, means there is nothing to show, so
        // the dialog closes at once.
        if (credits < 0) {
            dismiss()
            return
        }
        // Zero credits hides the amount; only positive amounts get text and the slide-in
        // animation.
        requireView().findViewById<View>(R.id.credits_value).isVisible = credits > 0
        if (credits > 0) {
            requireView().findViewById<TextView>(R.id.credits_value).text =
                getString(R.string.credits_add, credits.toString())
            requireView().findViewById<TextView>(R.id.credits_value).animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(500L)
                .setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f))
                .start()
        }

        val resource = RemoteResourceManager.getResource("turntable")
        // Example with no sourceName: a sign-in with 5 credits plays sign_suc.svga, a sign-in with
        // 0 plays sign_fail.svga, and any non-sign-in plays reward_box.svga.
        val resourcePath = sourceName ?: when {
            isSignIn -> {
                if (credits > 0) {
                    resource.resourcePath("sign_suc.svga")
                } else {
                    resource.resourcePath("sign_fail.svga")
                }
            }
            else -> {
                showAd()
                resource.resourcePath("reward_box.svga")
            }
        }
        requireView().findViewById<SVGAnimationView>(R.id.svg_animator).playAnimation(resourcePath)
        if (describeRes != 0) {
            requireView().findViewById<View>(R.id.describe_text).isVisible = true
            requireView().findViewById<TextView>(R.id.describe_text).text =
                getString(describeRes)
            requireView().findViewById<TextView>(R.id.describe_text).animate()
                .setStartDelay(500L)
                .alpha(1f)
                .start()
        }
        if (showRemind) {
            requireView().findViewById<View>(R.id.remind_layout).isVisible = true
            // The checkbox starts from isChecked, and tapping anywhere on the row toggles it;
            // onDismiss reads the final state.
            requireView().findViewById<AppCompatImageView>(R.id.checked_status).isSelected =
                isChecked
            requireView().findViewById<LinearLayout>(R.id.remind_layout).animate()
                .setStartDelay(500L)
                .alpha(1f)
                .start()
            requireView().findViewById<LinearLayout>(R.id.remind_layout)
                .setOnClickListener {
                    requireView().findViewById<AppCompatImageView>(R.id.checked_status).apply {
                        isSelected = !isSelected
                    }
                }
        }
        requireView().findViewById<TextView>(R.id.btn_action).animate()
            .setStartDelay(500L)
            .alpha(1f)
            .start()
        // The button only closes the dialog; the result reaches the caller through onDismiss.
        requireView().findViewById<View>(R.id.btn_action)
            .setDebouncedClickListener {
                dismissAllowingStateLoss()
            }

        // Particles fire only for non-sign-in rewards of at least 30 credits, and
        // launchWhenResumed holds the burst until the dialog is resumed.
        if (!isSignIn && credits >= 30) {
            lifecycleScope.launchWhenResumed {
                delay(if (sourceName == null) 500L else 300L)
                requireView().findViewById<ParticleView>(R.id.particle_view).run {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                    val location = Rect()
                    requireView().findViewById<SVGAnimationView>(R.id.svg_animator)
                        ?.getGlobalVisibleRect(location)
                    // The burst starts one third of the way down the animation's visible bounds;
                    // for example, top 300 and height 600 give y = 500.
                    launchParticles(location.top + location.height() / 3f)
                }
            }
        }
    }

    private fun showAd() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no reminder the callback always gets true; otherwise it gets the checkbox's current
        // selected state.
        dismissCallback?.invoke(
            if (showRemind) {
                requireView().findViewById<AppCompatImageView>(R.id.checked_status).isSelected
            } else true
        )
    }

    override fun onStart() {
        super.onStart()
        (dialog?.window ?: return).apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.animate_dialog_exit)
        }
    }

    fun show(
        fm: FragmentManager,
        describeRes: Int = 0,
        dismissCallback: ((checked: Boolean) -> Unit)? = null
    ) {
        // Stored before showing because initView reads these fields when the view is created.
        this.describeRes = describeRes
        this.dismissCallback = dismissCallback
        show(fm, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment after state is saved throws, so the call is dropped quietly in
        // that case.
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }

    /**
     * Plays gift_open.svga through sourceName in place of the default animation.
     */
    fun showLuckyBagOpen(fm: FragmentManager, callback: ((checked: Boolean) -> Unit)) {
        sourceName = RemoteResourceManager.getResource("turntable")
            .resourcePath("gift_open.svga")
        show(fm, dismissCallback = callback)
    }

    fun showSignSuc(fragmentManager: FragmentManager, callback: ((checked: Boolean) -> Unit)) {
        // The checkbox starts checked only when the stored status is 1; a missing key reads as 0,
        // which means unchecked.
        val status = SharedPrefs.getInt2("remind_sign_in_status", 0)
        showRemind = true
        isChecked = status == 1
        show(fragmentManager, dismissCallback = callback)
    }
}
