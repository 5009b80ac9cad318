/*
 * Shows a small, non-cancelable progress dialog that spends coins for a speed-up, then reports the
 * outcome through a callback. costCoinsToSpeedUp shows the dialog, reads the cost from the
 * deeplink, waits, checks the balance held by CoinsHelper and, when it is high enough, shows the
 * deduction and subtracts it. The callback receives true only after the coins have been deducted.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import coins.CoinsHelper
import colors.ColorUtils
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.utils.ext.bindScopeToLifecycle
import app.download2.DeeplinkBean
import download.getSpeedUpCoins
import download.setProgressTint
import kotlinx.android.synthetic.main.dialog_coin_cost.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import views.makeInvisible
import views.makeVisible

/**
 * 金币消耗对话框
 */
class CoinCostDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_coin_cost

    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWindowAnimStyleId(): Int = R.style.noAnimationDialog

    override fun initView(savedInstanceState: Bundle?) {
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // The dialog cannot be cancelled by the user, so it closes only through the dismiss calls
        // in costCoinsToSpeedUp.
        setCancelable(false)
        tv_loading.setText(R.string.speeding)
    }

    /**
     * 消耗金币帮助用户加速
     */
    fun costCoinsToSpeedUp(deeplink: DeeplinkBean?, continueAction: (consumeOk: Boolean) -> Unit) {
        // Shown before the cost is checked, so a deeplink without a cost briefly shows and then
        // dismisses the dialog while the caller gets false.
        super.show()

        val speedUpCoins = deeplink?.getSpeedUpCoins() ?: run {
            dismiss()
            continueAction(false)
            return
        }

        progress_bar.setProgressTint(ColorUtils.getColor(context, R.color.colorPrimary))

        // The flow waits 1000 ms, then branches: with balance 50 and cost 20 it shows "-20", waits
        // 1500 ms and stores 30. Both branches then dismiss 500 ms after the callback.
        bindScopeToLifecycle().launch {
            delay(1000)
            if (CoinsHelper.getCoins() < speedUpCoins) {
                continueAction(false)
            } else {
                progress_bar.makeInvisible()
                tv_loading.makeInvisible()
                img_icon.makeVisible()
                tv_coins.makeVisible()
                tv_coins.text = "-${speedUpCoins}"
                delay(1500)
                // The balance is read again here rather than reused from the check above.
                CoinsHelper.setCoins(CoinsHelper.getCoins() - speedUpCoins)

                continueAction(true)
            }

            bindScopeToLifecycle().launch {
                delay(500)
                dismiss()
            }
        }
    }
}
