/*
 * Implements ExtFileHelper.ActionListener. Results go to an optional callback, and a permission
 * request is shown as an image dialog whose buttons run the supplied ok and cancel actions.
 */
package com.raldebex.player.mvp.presenter

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.player.ui.dialog.CommonImageDialog

class SdcardPermissionCallback(
    private val callback: ((Boolean) -> Unit)?,
    private val activity: Activity,
    private val fragment: Fragment,
) : ExtFileHelper.ActionListener {
    override fun onResult(flag: Boolean) {
        callback?.invoke(flag)
    }

    override fun onPermissionRequired(
        okCaller: () -> Unit,
        cancelCaller: () -> Unit
    ) {
        // The activity must be a FragmentActivity or the cast throws. The dialog is shown on the
        // fragment's parent fragment manager.
        CommonImageDialog()
            .setContent((activity as FragmentActivity).resources.getString(R.string.request_ext_sdcard_permission))
            .setImageResourse(R.drawable.img_document)
            .positiveClick(PositiveClickCaller(okCaller))
            .negativeClick(NegativeClickCaller(cancelCaller))
            .show(fragment.parentFragmentManager, "tag")
    }
}
