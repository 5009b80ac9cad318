/*
 * Shows a non-cancelable dialog with a string resource and an optional icon. Passing onlyToast
 * leaves the screen behind it undimmed. show(duration) displays the dialog, waits the given number
 * of milliseconds, then dismisses it inside a coroutine scope obtained from bindScopeToLifecycle.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import views.makeVisible
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.utils.ext.bindScopeToLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastDialog(context: Context,
                  @StringRes private val text: Int,
                  @DrawableRes private val icon:Int=-1,
                  private val onlyToast: Boolean): BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_toast

    override fun initView(savedInstanceState: Bundle?) {
        setCancelable(false)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // dimAmount 0 keeps the content behind the dialog from darkening when onlyToast is set.
        window?.let { if (onlyToast){ val attributes = it.attributes; attributes.dimAmount = 0f; it.attributes = attributes } }
        // The default of -1 means no icon, so the icon view is left as the layout defines it.
        if (icon!=-1){
            findViewById<AppCompatImageView>(R.id.iv_icon).makeVisible()
            findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(icon)
        }
        findViewById<TextView>(R.id.tv_toast).setText(text)
    }

    fun show(duration: Long) {
        // If the scope is cancelled during the delay, the coroutine stops there and dismiss is not
        // reached.
        this.bindScopeToLifecycle().launch {
            show()
            delay(duration)
            dismiss()
        }

    }

    override fun getWidth() = -1

    override fun getHeight() = -1
}
