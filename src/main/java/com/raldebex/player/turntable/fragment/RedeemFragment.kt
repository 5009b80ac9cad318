/*
 * Shows a grid of products bought with coins and runs the redeem flow. The list stays empty until
 * the view model posts "product_list", which initView requests after binding the handler. onCreate
 * animates credit changes and, once resumed, can auto-open the confirm dialog for a product id
 * passed in the arguments. Item taps go through showConfirmDialog, which either points the user to
 * the turntable when coins are short, or verifies and prepares resources behind a loading dialog
 * and maps the resulting code to a status dialog and a stats tag.
 */
package com.raldebex.player.turntable.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import coins.CoinsHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldebex.app.R
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.turntable.adapter.RedeemProductAdapter
import com.raldebex.player.turntable.dialog.RedeemConfirmDialog
import com.raldebex.player.turntable.dialog.TurntableLoadingDialog
import com.raldebex.player.turntable.dialog.TurntableStatusDialog
import com.raldebex.player.turntable.viewmodel.RedeemViewModel
import com.raldebex.player.ui.fragment.SubscriptionFragment
import com.raldebex.player.utils.crash.CatchGridLayoutManager
import ext.NavigationHelper
import app.download2.ViewUtils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import app.log.PLog
import app.product.Product
import app.resource.RemoteResourceManager
import skin2.SkinManager
import app.ads.StatsReporter
import titlebar.TitleBarHelper
import app.audioplayer.SharedPrefs
import app.audioplayer.StatusBarUtils

class RedeemFragment : BaseVMFragment<RedeemViewModel>()
    , BaseQuickAdapter.OnItemClickListener
    , BaseQuickAdapter.OnItemChildClickListener
{
    // Null until the first "product_list" event; showConfirmDialog and the auto-open check treat
    // null as no product.
    private var productAdapter : RedeemProductAdapter? = null
    override val layoutId = R.layout.fragment_redeem
    // Falls back to an empty string when the argument is missing; only sent with the impression
    // statistic in onCreate.
    private val from by lazy {
        arguments?.getString("from")?: ""
    }
    // Read once, 400 ms after the first resume, to open the confirm dialog for that product if the
    // adapter holds it.
    val redeemProductId by lazy {
        arguments?.getString("productId")?: ""
    }

    companion object{
        /**
         * The keys here must match the ones the lazy fields read back.
         */
        fun createArguments(from: String, productId:String = "") = Bundle().apply {
            putString("from",from)
            putString("productId",productId)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the title below the status bar.
        requireView().findViewById<FrameLayout>(R.id.title_layout).setPadding(
            0,StatusBarUtils.getStatusBarHeight(requireContext()),0,0
        )
        requireView().findViewById<RecyclerView>(R.id.products_list).layoutManager = CatchGridLayoutManager(
            context,2,true)
        // Each event builds a new adapter; the handler requires a non-null list, because the !!
        // throws on null.
        vm().bindVmEventHandler(this, "product_list") { list: List<Product>? ->
            productAdapter = RedeemProductAdapter(list!!).apply {
                setOnItemClickListener(this@RedeemFragment)
                setOnItemChildClickListener(this@RedeemFragment)
            }
            requireView().findViewById<RecyclerView>(R.id.products_list).adapter = productAdapter
        }
        vm().requestProductList()
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_back)) {
            onBackPressed()
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.img_vip_banner)) {
            StatsReporter.getInstance().reportEventArgs(
                "app_subscription_action","act",
                "sub_icon_click","from","shop_sub_banner")
            NavigationHelper.navigate(
                findNavController(),
                R.id.action_subscription,
                SubscriptionFragment.createArgs("shop_sub_banner"))
            vm().statistic("shop_home_click","vip_banner")
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.layout_coins)) {
            enterTurntable("wallet_icon")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reread on every resume, so a balance changed elsewhere, such as on the turntable, shows
        // on return.
        requireView().findViewById<TextView>(R.id.tv_credits).setText(CoinsHelper.getCoins().toString())
    }

    override fun onBackPressed() {
        // With no destination to go up to, the hosting activity is finished. The close statistic
        // is sent either way, with the current coin count.
        if (!findNavController().navigateUp()){
            activity?.finish()
        }
        vm().statistic("shop_home_close", "shop_homepage", count = CoinsHelper.getCoins())
    }

    override fun onTitleRightViewClick(view: View, id: Int) {
        TitleBarHelper.handleTitleRightViewClick(this,view,id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unparsable old text is replaced directly. Otherwise the count animates over 400 ms,
        // for example from 120 down to 70 after a 50-coin redemption.
        vm().bindVmEventHandler(this, "event_credits_change") { credits: Int? ->
            val tvCredits = requireView().findViewById<TextView>(R.id.tv_credits)
            val oldCredits = tvCredits.text.toString().toIntOrNull()
            if (oldCredits == null) tvCredits.text = credits.toString() else {
                ValueAnimator.ofInt(oldCredits,credits!!).apply {
                    addUpdateListener { va->
                        view?.findViewById<TextView>(R.id.tv_credits)?.text = va.animatedValue.toString()
                    }
                    duration = 400
                }.start()
            }
        }
        StatsReporter.getInstance().reportEventArgs(
            "app_subscription_action","act",
            "sub_icon_imp","from","shop_sub_banner")
        vm().statistic("shop_home_imp", "shop_homepage", from)

        // The 400 ms delay gives the product list time to arrive; if the adapter is still null or
        // the id is absent, nothing opens.
        lifecycleScope.launchWhenResumed{
            delay(400)
            val productPos = productAdapter?.getPositionById(redeemProductId)?:-1
            if (productPos >= 0) showConfirmDialog(productPos)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        showConfirmDialog(position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        showConfirmDialog(position)
    }

    fun showConfirmDialog(position: Int){
        val product = productAdapter?.getItem(position)
        if (product == null) {
            PLog.warn(TAG,"product is null")
            return
        }

        // For example, 80 coins against a price of 100 shows the not-enough dialog, whose action
        // opens the turntable.
        if (CoinsHelper.getCoins() < product.price){
            TurntableStatusDialog().showCreditsNoEnough(childFragmentManager){
                enterTurntable("win_coins")
            }
            vm().statistic("shop_home_imp", "redeem_fail_dialog",product.id)
        } else {
            val confirmDialog = RedeemConfirmDialog(product.price)
            // The block runs only when the user confirms.
            confirmDialog.show(childFragmentManager) {
                lifecycleScope.launchWhenResumed {
                    val startTime = System.currentTimeMillis()
                    val dialog = TurntableLoadingDialog()
                    // Cancelling the loading dialog cancels this coroutine, so no result dialog or
                    // statistic follows.
                    dialog.show(childFragmentManager){
                        this@launchWhenResumed.cancel()
                    }
                    // Codes: 0 success, 1 time error, anything else a network error. When the
                    // product has a remote source, this result is replaced by the skin preparation
                    // outcome: 0 on success, -1 on any exception.
                    var state = vm().verify()
                    product.remoteSourceUrl?.apply {
                        state = try {
                            SkinManager.instance
                                .prepareSkin(this, product.remoteSourceMd5 ?: "")
                            0
                        }catch (e: Exception){
                            -1
                        }
                    }
                    // keep the loading dialog visible for at least 1.5 seconds
                    if (System.currentTimeMillis() - startTime < 1500){
                        // For example, work finishing after 600 ms waits another 900 ms.
                        delay(startTime + 1500 - System.currentTimeMillis())
                    }
                    dialog.cancelLoading()
                    val statTag = when(state){
                        0 -> {
                            showRedeemSuccess(product, position)
                            "redeem_suc_dialog"
                        }
                        1 -> {
                            TurntableStatusDialog().showTimeError(childFragmentManager)
                            "redeem_fail_dialog"
                        }
                        else -> {
                            TurntableStatusDialog().showNetError(childFragmentManager)
                            "error_network_dialog"
                        }
                    }
                    vm().statistic("shop_home_imp", statTag, product.id)
                }
            }
            vm().statistic("shop_home_imp", "redeem_confirm_dialog",product.id)
        }
    }

    fun showRedeemSuccess(product: Product, position: Int){
        // If the fragment is not resumed, neither the success dialog nor the redemption happens.
        if (!isResumed) return
        TurntableStatusDialog().showRedeemSuc(childFragmentManager, product) { needChangeSkin ->
            vm().redeem(product, position)
            productAdapter?.setNewData(vm().productList)
            // Function products never switch skin, and other products switch only when the dialog
            // reports the user wants it.
            if ( ! product.isFunction && needChangeSkin) SkinManager.instance.changeSkin(product.id, from = "redeem")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the finish callbacks registered under "turntable", the same key enterTurntable
        // uses for its download.
        RemoteResourceManager.removeFinishCallbacks("turntable")
    }

    fun enterTurntable(statsFromTag: String){
        // Navigation, the "already_enter_wheel" flag and the click statistic all happen only after
        // a successful download.
        RemoteResourceManager.showDownloadDialog(requireActivity(),resources.getString(R.string.download_the_spin),
            "turntable") { isDownloadSuc ->
            if (isDownloadSuc) {
                NavigationHelper.navigate(
                    findNavController(),
                    R.id.action_redeem_to_turntable,
                    TurntableFragment.createArguments("redeem_page")
                )
                SharedPrefs.putBoolean2(
                    "already_enter_wheel", true
                )
                vm().statistic("shop_home_click", statsFromTag)
            }
        }
    }
}
