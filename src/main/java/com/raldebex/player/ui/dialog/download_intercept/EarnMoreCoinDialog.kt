/*
 * A coin prompt that is shown at most once per day, and only when the user has fewer than 200
 * coins. showIfNeed checks a timestamp stored in preferences, records the new time, shows the
 * dialog and logs an impression. The dialog displays the current coin balance. "Win coins" opens
 * the turntable screen through HomeActivity's NavController, "no thanks" only closes the dialog,
 * and both log their action first.
 */
package com.raldebex.player.ui.dialog.download_intercept

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.audioplayer.ActivityStack
import app.audioplayer.DrawableFactory
import app.download2.isToday
import app.download2.longPreference
import app.download2.reportAction
import app.download2.setDebouncedClickListener
import coins.CoinsHelper
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.turntable.fragment.TurntableFragment
import com.raldebex.player.ui.activity.HomeActivity
import app.download2.getColorCompat

class EarnMoreCoinDialog(context: Context) : BaseDialog(context) {

    /**
     * Kept in preferences under last_show_earn_coin_dialog, so the once-a-day limit holds across
     * app restarts.
     */
    private var lastShowEarnMoreCoinDialog: Long by longPreference("last_show_earn_coin_dialog")

    override fun getLayoutId(): Int = R.layout.dialog_earn_more_coin

    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWindowAnimStyleId(): Int = R.style.animate_dialog

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_credits).text = CoinsHelper.getCoins().toString()
        findViewById<TextView>(R.id.btn_win_coins).background = DrawableFactory.instance.createRectDrawable(context.getColorCompat(R.color.colorPrimary), context.resources.getDimensionPixelOffset(R.dimen.qb_px_4))
    }

    override fun initEvent() {
        setCanceledOnTouchOutside(false)

        // Navigation happens only when the current activity is a HomeActivity. The dialog is
        // dismissed either way.
        findViewById<TextView>(R.id.btn_win_coins).setDebouncedClickListener {
            logStatistic("win_coin", null)
            (ActivityStack.getInstance().currentActivity as? HomeActivity)?.navController?.navigate(
                R.id.action_turntable,
                TurntableFragment.createArguments("deeplink"))
            dismiss()
        }

        findViewById<TextView>(R.id.btn_no_thanks).setDebouncedClickListener {
            logStatistic("no_thanks", null)
            dismiss()
        }
    }

    fun showIfNeed() {
        // Example: if it was last shown yesterday and the balance is 150, the dialog is shown.
        // With a balance of 200, or if it was already shown today, nothing happens.
        if (!lastShowEarnMoreCoinDialog.isToday() && CoinsHelper.getCoins() < 200) {
            // The timestamp is saved before show(), so a second call on the same day is blocked
            // even if this showing fails.
            lastShowEarnMoreCoinDialog = System.currentTimeMillis()
            show()
            logStatistic("imp", null)
        }
    }

    /**
     * Every call in this class passes a null extra, so the object field is always reported as
     * null.
     */
    private fun logStatistic(action: String, extra: String?) {
        reportAction(
            "pdisk_download_reward_action",
            "act" to action,
            "page" to "coin_guide_dialog",
            "object" to extra
        )
    }
}
