/*
 * Shows a loading spinner that cannot be cancelled while a rewarded ad loads, then either plays
 * the ad or reports failure. Callers register callbacks with onLoadError and onContinue, then call
 * loadAd. Each outcome ends in dismiss, and detaching from the window clears both callbacks.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import adplayer.AdManager
import colors.ColorUtils
import app.download2.DeeplinkBean
import app.download2.ViewUtils
import app.download2.getRewardPlacementId
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.utils.ext.bindScopeToLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingAdDialog(context: Context) : BaseDialog(context) {


    private var errorAction: (() -> Unit)? = null

    /**
     * Returns the dialog itself so registration calls can be chained before loadAd.
     */
    fun onLoadError(action: () -> Unit) = apply {
        errorAction = action
    }

    var continueAction: ((Boolean) -> Unit)? = null

    fun onContinue(action: (Boolean) -> Unit) = apply {
        continueAction = action
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_coin_cost
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWindowAnimStyleId(): Int {
        return R.style.noAnimationDialog
    }

    override fun initView(savedInstanceState: Bundle?) {
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        val bar = findViewById<ProgressBar>(R.id.progress_bar)
        ViewUtils.setProgressTint(bar, ColorUtils.getColor(context!!, R.color.colorPrimary))
        // Back presses and outside taps cannot close it, so only the ad flow's dismiss calls end
        // the dialog.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_loading).setText(R.string.loading)
    }

    fun loadAd(bean: DeeplinkBean?, timeout: Long) {
        bindScopeToLifecycle().launch {
            val adId = bean?.getRewardPlacementId()
            // A missing bean or placement id fails at once without attempting a load.
            if (adId == null) {
                loadError()
                return@launch
            }
            val ad = AdManager.loadRewardWithTimeout(adId, timeout)
            if (ad != null) {
                //播放广告
                AdManager.showLoadedReward(ad) { // 无论成功与否继续播放
                    // Passes on the Boolean reported by showLoadedReward, and the dialog closes
                    // after either result.
                    continueAction?.invoke(it)
                    dismiss()
                }
            } else {
                loadError()
            }
        }
    }


    /**
     * The error callback runs at once, while the dialog stays visible another 500 ms before
     * dismissing.
     */
    fun loadError() {
        errorAction?.invoke()
        bindScopeToLifecycle().launch {
            delay(500)
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // With the callbacks cleared, any later ad result reaches nothing on the caller's side.
        errorAction = null
        continueAction = null
    }
}
