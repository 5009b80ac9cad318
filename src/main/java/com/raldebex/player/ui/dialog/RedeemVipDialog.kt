/*
 * Shows a dialog for redeeming a typed code and applies the result either as coins or through the
 * billing manager. The redeem button is enabled only while the code field is non-empty, and a tap
 * first checks for an active subscription before any network call. The network call runs in the
 * lifecycle scope with a loading spinner shown in place of the button label. On status 1 the
 * dialog records success and dismisses itself, and onDismiss then runs the callback given to show;
 * otherwise it shows an error message. Every step is reported to the stats reporter under one
 * event name.
 */
package com.raldebex.player.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.ads.StatsReporter
import app.billing.BillingManager
import app.download2.formatDateTime
import app.download2.setDebouncedClickListener
import app.redeem.RedeemRepository
import coins.CoinsHelper
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment

class RedeemVipDialog : BaseDialogFragment() {
    /**
     * Set to true only after a redeem with status 1, and read in onDismiss to decide whether the
     * callback runs.
     */
    @JvmField
    var redeemSuccess = false
    override fun getLayoutId(): Int {
        return R.layout.dialog_redeem_vip
    }

    /**
     * Filled only by the two-argument show, so dialogs shown another way never invoke a callback.
     */
    private var successCallback: (() -> Unit)? = null

    override fun initView(savedInstanceState: Bundle?) {
        dialog?.window?.setWindowAnimations(R.style.animate_dialog_exit)
        // The code field starts empty, so the button starts disabled to match what the watcher
        // will enforce.
        setRedeemEnable(false)
        val editCode: AppCompatEditText = requireView().findViewById(R.id.edit_code)
        editCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setRedeemEnable(!s.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().findViewById<View>(R.id.btn_redeem).setDebouncedClickListener {
            logAction("redeem_now")
            // A null text becomes an empty string, but the disabled button normally prevents
            // clicks with an empty field.
            redeemVipCode(editCode.text?.toString() ?: "")
        }
        logAction("imp")
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Every dismissal passes through here, including the one from onStop, but the callback
        // fires only after a successful redeem.
        super.onDismiss(dialog)
        if (redeemSuccess) successCallback?.invoke()
    }

    override fun onStop() {
        super.onStop()
        // The dialog does not survive leaving the foreground, and allowing state loss avoids a
        // commit after the state is saved.
        dismissAllowingStateLoss()
    }

    fun redeemVipCode(code: String) {
        // An active subscription stops here with an error message, and the code is never sent.
        val isVipActive = BillingManager.hasActiveSubscription()
        if (isVipActive) {
            requireView().findViewById<View>(R.id.tvErrorMsg).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvErrorMsg).text =
                resources.getString(R.string.already_vip_user)
            return
        }

        lifecycleScope.launchWhenResumed {
            showLoading()
            val response = RedeemRepository.redeem(code)
            stopLoading()
            // The coin path needs a type containing "coin" with matching case and a positive coin
            // count. For example, type "coin_pack" with 50 coins and status 1 adds 50 to the
            // balance. A null response or a type "vip" with 0 coins goes to the billing manager
            // instead.
            if (response != null && response.type?.contains("coin", false) == true && response.coins > 0) {
                if (response.status == 1) {
                    CoinsHelper.setCoins(CoinsHelper.getCoins() + response.coins)
                    CoinsHelper.flushCoinInfo()
                }
            } else {
                BillingManager.handleRedeemCode(response)
            }
            // Success depends only on status 1, whichever branch handled the response above.
            if (response != null && response.status == 1) {
                logDetails("succ", code, formatDateTime(response.endTime), response.type ?: "")
                redeemSuccess = true
                dismissAllowingStateLoss()
            } else {
                logDetails("fail", code)
                requireView().findViewById<View>(R.id.tvErrorMsg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvErrorMsg).text =
                    response?.message ?: "Net error"
            }
        }
    }

    fun setRedeemEnable(boolean: Boolean) {
        requireView().findViewById<CardView>(R.id.btn_redeem).isEnabled = boolean
        // A disabled button is drawn at half opacity. While it is enabled, tapping outside no
        // longer cancels the dialog, so a typed code is not lost.
        requireView().findViewById<CardView>(R.id.btn_redeem).alpha = if (boolean) 1f else 0.5f
        dialog?.setCanceledOnTouchOutside(!boolean)
    }

    fun show(manager: FragmentManager, successCallback: () -> Unit) {
        // Showing is skipped here because committing the fragment after state is saved or on a
        // destroyed manager is not allowed.
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        this.successCallback = successCallback
        show(manager, "RedeemVipDialog")
    }

    fun showLoading() {
        requireView().findViewById<View>(R.id.tv_redeem).visibility = View.GONE
        requireView().findViewById<View>(R.id.redeem_loading).visibility = View.VISIBLE
        val view = requireView().findViewById<AppCompatImageView>(R.id.redeem_loading)
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_360) // 创建动画对象
        // These cubic Bézier control points give an ease-in-out speed curve to each rotation.
        val customInterpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.90f) // 创建自定义插值器
        animation.interpolator = customInterpolator
        view.startAnimation(animation)
    }


    fun stopLoading() {
        requireView().findViewById<View>(R.id.tv_redeem).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.redeem_loading).visibility = View.GONE
        val view = requireView().findViewById<AppCompatImageView>(R.id.redeem_loading)
        view.clearAnimation()
    }

    companion object {
        private const val EVENT_NAME = "redeem_code_action"
        private const val EVENT_KEY_ACT = "act"
        private const val EVENT_KEY_OBJ = "object"
        private const val EVENT_KEY_STATE = "state"

        fun logAction(act: String) {
            StatsReporter.getInstance().reportEvent(EVENT_NAME, EVENT_KEY_ACT, act)
        }

        /**
         * The end time is sent under the "duration" key, and unused arguments default to empty
         * strings.
         */
        fun logDetails(state: String, obj: String = "", end: String = "", type: String = "") {
            StatsReporter.getInstance().reportEventArgs(
                EVENT_NAME,
                EVENT_KEY_STATE,
                state,
                EVENT_KEY_OBJ,
                obj,
                "duration",
                end,
                "type",
                type
            )
        }
    }
}
