/*
 * Shows a long-duration Snackbar whose own text is empty and whose content is an inflated layout
 * holding a message, a retry control and a close control. The bar sits bottom-centred, 40dp up,
 * with a transparent background. Retry runs the callback and then dismisses the bar. It attaches
 * to the first child of the activity's content view.
 */
package app.ui.error

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.raldebex.player.utils.ext.findActivity
import app.util2.DensityUtils
import com.google.android.material.snackbar.Snackbar
import com.raldebex.app.R

/**
 * 在页面底部显示带重试和关闭按钮的错误提示
 */
object ErrorSnackbar {
    fun showErrorRes(context: Context,textId: Int, callBack:()->Unit){
        showError(context,context.getString(textId), callBack)
    }

    fun showError(context: Context, text: String, callBack:()->Unit) {
        // The call returns without showing anything if the context does not lead to an activity,
        // or the content view has no child.
        val parent = context.findActivity()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        val snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view as Snackbar.SnackbarLayout
        // Making the background transparent means only the inflated layout's own background is
        // seen.
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        val params = snackbarView.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, DensityUtils.dpFloatToPx(context, 40f))
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        val inflate = LayoutInflater.from(context).inflate(R.layout.player_ui_subtitle_error, null)
        inflate.findViewById<View>(R.id.searchAgain).setOnClickListener {
            callBack.invoke()
            snackbar.dismiss()
        }
        inflate.findViewById<View>(R.id.ivClose).setOnClickListener {
            snackbar.dismiss()
        }
        inflate.findViewById<TextView>(R.id.tvTips).text = text
        // Index 0 puts the custom view ahead of the Snackbar's built-in children.
        snackbarView.addView(inflate, 0)
        snackbar.show()
    }
}
