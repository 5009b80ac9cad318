/*
 * Shows the end-of-guide congratulations dialog and marks the guide finished as soon as its views
 * are set up. A rate-us row appears only when a PlayerHost is registered and reports muted. Either
 * the got-it button or the rate-us row dismisses the dialog and sends a new_user_guide event
 * tagged with from, the page and the act.
 */
package com.raldebex.pl.ui.guide

import analytics.ServiceLocator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import app.player3.AdSwitchConfig
import app.counter.GuideStepNavigation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import player2.PlayerHost
import service.ServiceLocator as ServiceRegistry

class GuideFinishDialog(context: Context, var from: String) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.player_ui_dialog_guide_congratulations
    }

    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_310)
    }

    override fun getBackgroundColor(): Int {
        return context.resources.getColor(R.color.transparent)
    }

    /**
     * Starts false and is set true only in the rate-us click handler, so it stays false when the
     * dialog closes any other way.
     */
    var isRateUs = false

    override fun initView(recoverInstance: Bundle?) {
        findViewById<TextView>(R.id.tvGotIt).setOnClickListener {
            dismiss()
            ServiceLocator.getService("new_user_guide").put("from", from)
                .put("page", "congratulations")
                .put("act", "got_it")
                .send(AdSwitchConfig.getNewUserGuidePercent())
        }
        val playerHost = ServiceRegistry.getService(PlayerHost::class.java)
        // A null lookup hides the row the same way an unmuted host does.
        findViewById<LinearLayout>(R.id.llRateUs).visibility =
            if (playerHost != null && playerHost.isMuted()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llRateUs).setOnClickListener {
            dismiss()
            // The service is looked up again at click time, not taken from playerHost above.
            ServiceRegistry.getService(PlayerHost::class.java)
                .showToast(context, "player_guide")
            isRateUs = true
            // The act value good_review tells this event apart from the got_it event sent by the
            // other button.
            ServiceLocator.getService("new_user_guide").put("from", from)
                .put("page", "congratulations")
                .put("act", "good_review")
                .send(AdSwitchConfig.getNewUserGuidePercent())
        }
        // GlobalScope is not tied to the dialog, so finishGuide keeps running after a dismiss. It
        // runs whichever button is tapped.
        GlobalScope.launch(Dispatchers.Main) {
            GuideStepNavigation.finishGuide()
        }
    }
}
