/*
 * A modal dialog that promotes the subscription, showing caller-supplied title and description
 * resources and reporting impression and click events tagged with from. The upgrade button and the
 * free option both run the optional goSubscriptionCallback first and then navigate, to the
 * subscription screen or to the redeem screen with redeemId. Each uses the host activity's
 * NavController when the activity is a FragmentActivity, and otherwise starts NavigationActivity
 * at the matching fragment id. When BillingManager reports any product, the free option is hidden
 * and the upgrade button is restyled. The dialog cannot be dismissed by tapping outside, only by
 * the close icon or after a navigation.
 */
package com.raldebex.player.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ads.StatsReporter
import download2.navigateTo
import app.billing.BillingManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.turntable.fragment.RedeemFragment
import com.raldebex.player.ui.activity.NavigationActivity
import com.raldebex.player.ui.fragment.SubscriptionFragment

class VipGuideDialog(
    var activity: Activity,
    var titleResId:Int,
    var descResId:Int,
    var from: String,
    private val redeemId: String,
    var goSubscriptionCallback:(()->Unit)? = null
) : BaseDialog(activity) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_guide
    }

    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_310)
    }

    override fun getBackgroundColor(): Int {
        return Color.TRANSPARENT
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With a product present, the free option is removed, so the upgrade button becomes the
        // only action and gets a 32px-dimension margin on each side.
        if (BillingManager.hasAnyProduct()) {
            findViewById<LinearLayout>(R.id.lvFreeToUser).visibility = View.GONE
            findViewById<TextView>(R.id.tvUPgrade).setBackgroundResource(R.drawable.bg_vip_luck_button)
            findViewById<TextView>(R.id.tvUPgrade).setTextColor(ContextCompat.getColor(activity,R.color.vip_guide_upgrade_btn))
            val memberButton = findViewById<TextView>(R.id.tvUPgrade).layoutParams as ViewGroup.MarginLayoutParams
            val margin32 = context.resources.getDimensionPixelOffset(R.dimen.qb_px_32)
            memberButton.marginStart = margin32
            memberButton.marginEnd = margin32
        }

        // The impression is reported on every initView, before the texts and listeners are set up.
        StatsReporter.getInstance()
            .reportEventArgs("app_subscription_action",
                "act",
                "sub_icon_imp",
                "from",
                from)
        findViewById<TextView>(R.id.tvTitle).setText(titleResId)
        findViewById<TextView>(R.id.tvDes).setText(descResId)
        findViewById<TextView>(R.id.tvUPgrade).setOnClickListener {
            StatsReporter.getInstance()
                .reportEventArgs("app_subscription_action",
                    "act",
                    "sub_icon_click",
                    "from",
                    from)
            // The callback runs before navigation, so it fires even if the navigation fails.
            goSubscriptionCallback?.invoke()
            val navController = navController()
            if (navController != null) {
                navController.navigateTo(R.id.action_subscription, SubscriptionFragment.createArgs(from))
            } else {

                // The fallback passes only the destination id, so the from value is not forwarded
                // here, unlike the NavController path.
                NavigationActivity.start(activity,
                    R.id.subscriptionFragment)
            }
            dismiss()
        }

        findViewById<LinearLayout>(R.id.lvFreeToUser).setOnClickListener {
            goSubscriptionCallback?.invoke()
            val navController = navController()
            if (navController != null) {
                navController.navigateTo(R.id.action_redeem, RedeemFragment.createArguments(from, redeemId))
            } else {
                // As with the upgrade fallback, only the destination id is passed, so from and
                // redeemId are not sent to the redeem screen.
                NavigationActivity.start(activity,
                    R.id.redeemFragment)
            }

            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        window?.attributes?.let { params ->
            params.alpha = 1f
            // The window is kept fully opaque while everything behind it is dimmed to 81%.
            params.dimAmount = 0.81f
            window?.attributes = params
        }
        setCanceledOnTouchOutside(false)
    }

    /**
     * Returns null only when the activity is not a FragmentActivity. Otherwise it reads the
     * controller from the fragment in the nav_host_hide_fragment container.
     */
    private fun navController(): NavController? {
        if (activity is FragmentActivity) {
            val fragment = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_hide_fragment)
            return (fragment as NavHostFragment).navController
        }
        return null
    }

    private fun startActivity(fragmentId:Int, extra:Bundle?){
        NavigationActivity.start(activity,
            fragmentId,
            extra)
    }
}
