/*
 * Shows the weekly sign-in prompt, opened either from home or from the spin page. Callers use
 * show(fragmentManager, callback). initView then closes the dialog at once if the user has already
 * signed. Otherwise it reports an impression, fills the seven day cells and wires the buttons. The
 * sign-in button runs the callback and sets from to "click". onDismiss later reports from together
 * with whether the never-remind box was ticked.
 */
package com.raldebex.player.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.ads.StatsReporter
import app.audioplayer.SharedPrefs
import app.download2.setDebouncedClickListener
import app.resource.RemoteResourceManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment
import com.raldebex.player.turntable.viewmodel.TurntableViewModel
import com.raldebex.player.turntable.widget.SignInItemView
import com.raldebex.player.base.VMFactory

class SignInDialog(
    private var fromHome: Boolean = false,
) : BaseDialogFragment() {
    private val viewModel: TurntableViewModel by lazy {
        ViewModelProvider(this, VMFactory(requireContext())).get(TurntableViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.dialog_sign_in

    var signInCallback: (() -> Unit)? = null
    /**
     * Computed once when the dialog is constructed, so fromHome = true yields "home" and the
     * default false yields "spin".
     */
    private val objectType = if (fromHome) "home" else "spin"
    override fun initView(savedInstanceState: Bundle?) {
        // When the view model says the user has already signed, the dialog closes before any
        // impression is reported or any view is wired.
        if (viewModel.getSignStatus()) {
            dismissAllowingStateLoss()
            return
        }
        // The impression is reported once the dialog is actually being shown.
        if (savedInstanceState == null) {
            statistic("check_in_dialog_imp")
        }
        val res = RemoteResourceManager.getResource("turntable")
        // The banner image is loaded only when the remote "turntable" resource is ready; otherwise
        // the layout's own banner stays.
        if (res.isReady) {
            res.loadImage(view!!.findViewById(R.id.banner_sign_in), "bg_sign_in.png")
        }
        setupStatus()
        view!!.findViewById<View>(R.id.never_remind_layout).visibility =
            if (fromHome) View.VISIBLE else View.GONE
        // The callback runs and from becomes "click" before dismissal, so the close event reported
        // in onDismiss carries "click".
        view!!.findViewById<View>(R.id.btn_sign_in).setDebouncedClickListener {
            signInCallback?.invoke()
            from = "click"
            dismissAllowingStateLoss()
        }
        view!!.findViewById<View>(R.id.btn_close).setDebouncedClickListener {
            dismiss()
        }
        // The selected flag on checked_status is the only record of the never-remind choice until
        // onDismiss reads it.
        view!!.findViewById<LinearLayout>(R.id.never_remind_layout).setOnClickListener {
            view!!.findViewById<AppCompatImageView>(R.id.checked_status).also {
                it.isSelected = !it.isSelected
            }
        }
    }

    // Marks the days already signed in the current week and highlights the next one.
    private fun setupStatus() {
        val items = listOf(
            view!!.findViewById<SignInItemView>(R.id.day_1),
            view!!.findViewById<SignInItemView>(R.id.day_2),
            view!!.findViewById<SignInItemView>(R.id.day_3),
            view!!.findViewById<SignInItemView>(R.id.day_4),
            view!!.findViewById<SignInItemView>(R.id.day_5),
            view!!.findViewById<SignInItemView>(R.id.day_6),
            view!!.findViewById<SignInItemView>(R.id.day_7),
        )
        // Day cells cycle weekly: 9 signed days gives d = 2, so days 1 and 2 are marked and day 3
        // is highlighted; 7 gives d = 0, so nothing is marked and day 1 is highlighted.
        val d = viewModel.getSignDays() % 7
        if (d > 0) {
            repeat(d) {
                items[it].markSigned()
            }
        }
        items[d].highlight()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val event1 = if (view!!.findViewById<AppCompatImageView>(R.id.checked_status).isSelected) {
            // A ticked box stores -1 under remind_sign_in_status before the close event is
            // reported as "never_remind".
            SharedPrefs.putInt2("remind_sign_in_status", -1)
            "never_remind"
        } else {
            "remind"
        }
        statistic("check_in_dialog_close", from, event1)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing is skipped when the manager is destroyed or has saved its state, so no fragment
        // transaction is committed at that point.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    /**
     * Stays "close" unless the sign-in button changed it, so the close button and any other
     * dismissal report "close".
     */
    var from: String = "close"
    fun show(fragmentManager: FragmentManager, signInCallback: (() -> Unit)? = null) {
        this.signInCallback = signInCallback
        show(fragmentManager, TAG)
    }

    /**
     * Every event goes out under "lucky_spin_action" with act and object. page_from and status are
     * added only when passed, so the impression omits them.
     */
    private fun statistic(event: String, page_from: String? = null, status: String? = null) =
        StatsReporter.getInstance().reportEventMap(
            "lucky_spin_action",
            HashMap<String, String>().also {
                it["act"] = event
                it["object"] = objectType
                if (page_from != null) {
                    it["page_from"] = page_from
                }
                if (status != null) {
                    it["status"] = status
                }
            }
        )
}
