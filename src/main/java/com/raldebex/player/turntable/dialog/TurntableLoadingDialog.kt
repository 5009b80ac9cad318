/*
 * Shows a transparent loading dialog that plays the sign_loading.svga animation from the remote
 * "turntable" resource. The callback passed to show runs on every dismissal, including the one
 * onStop forces. cancelLoading clears that callback first, so closing through it stays silent.
 */
package com.raldebex.player.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.resource.RemoteResourceManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialogFragment
import com.raldebex.player.turntable.widget.SVGAnimationView
import kotlinx.coroutines.launch

class TurntableLoadingDialog : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_turntable_loading
    private var dismissCallback: (() -> Unit)? = null
    override fun initView(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            val res = RemoteResourceManager.getResource("turntable")
            // If the resource is not ready, no animation plays but the dialog stays open.
            if (!res.isReady) {
                return@launch
            }
            res.readyResource()
            view!!.findViewById<SVGAnimationView>(R.id.svgLoadingView).play(
                res.resourcePath("sign_loading.svga")
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog_exit)
        }
    }

    override fun onStop() {
        // Leaving the screen closes the dialog, which also fires any stored dismiss callback.
        dismissAllowingStateLoss()
        super.onStop()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    fun show(fragmentManager: FragmentManager, callback: () -> Unit) {
        dismissCallback = callback
        show(fragmentManager, TAG)
    }

    fun cancelLoading() {
        // Clearing the callback before dismissing keeps onDismiss from invoking it.
        dismissCallback = null
        dismissAllowingStateLoss()
    }
}
