/*
 * Builds the turntable's redeemable product list from two built-in function products plus skins
 * loaded from a database, and handles spending coins on them. Redeeming deducts coins, records the
 * product id in a shared preference list and extends its expiry through RedeemManager. It then
 * calls initOtherProductInfo to refresh each product's selected state and remaining-days text.
 * requestProductList appends skins inside a coroutine before firing "product_list". The same
 * mutable productList is changed by init, redeem and that coroutine.
 */
package com.raldebex.player.turntable.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import coins.CoinsHelper
import com.raldebex.app.R
import app.db.AppDatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.audioplayer.SharedPrefs
import app.product.Product
import app.billing.RedeemManager
import app.redeem.RedeemRepository
import kotlin.math.ceil
import kotlin.math.roundToInt

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
open class RedeemViewModel constructor(context: Context): TurntableViewModel(context)
{
    /**
     * Starts with vip and transform; skins are appended later, and redeem indexes into this list.
     */
    var productList: MutableList<Product>

    // Popup play and transform are also covered by the VIP product
    @Suppress("SpellCheckingInspection")
    private fun getExpireTime(productId: String): Long
    {
        return if (productId == "popup_play" || productId == "transform")
        {
            // Takes the later expiry: if transform ends in one day but vip in thirty, the vip time
            // is returned.
            RedeemManager.getExpireTime(productId).coerceAtLeast(RedeemManager.getExpireTime("vip"))
        }
        else
        {
            RedeemManager.getExpireTime(productId)
        }
    }

    private fun isTakeEffect(productId: String): Boolean
    {
        return if (productId == "popup_play" || productId == "transform")
        {
            RedeemManager.isActive(productId) || RedeemManager.isActive("vip")
        }
        else
        {
            RedeemManager.isActive(productId)
        }
    }

    init
    {
        val vipProduct = Product("vip", R.drawable.ic_product_vip, context.resources.getString(R.string.product_vip), 5000, true)
        vipProduct.description = context.getString(R.string.free_trail, 30)

        val convertProduct = Product("transform", R.drawable.ic_product_convert, context.resources.getString(R.string.fun_convert), 500, true)
        convertProduct.description = context.getString(R.string.free_trail, 1)
        productList = mutableListOf(vipProduct, convertProduct)
    }

    fun getFakeLike(min: Int, max: Int): String
    {
        val enterAppCount = SharedPrefs.getInt2("enter_app_count", 0)
        val coinCount = CoinsHelper.getCoins()
        // Dividing by 31.0 keeps the coin term fractional; min 50000, max 800, 3 entries and 310
        // coins give 50000 + 800 × 13 = 60400.
        var likeCount = min + (max * (enterAppCount + coinCount / 31.0))
        return likeCount.roundToInt().toString()
    }

    /**
     * Math.random is in [0, 1) and the result is truncated, so (10, 100) yields 10 to 99.
     */
    public fun getRandomValue(min: Int, max: Int): Int = (min + (max - min) * Math.random()).toInt()

    fun initOtherProductInfo()
    {
        // A missing preference is treated as an empty id list.
        val idSet = SharedPrefs.getList<String>("redeem_product")?.toMutableList() ?: mutableListOf()
        productList.forEachIndexed { index, product ->
            product.selected = RedeemManager.isRedeemed(product.productId)
            if (product.isFunction && product.selected)
            {
                if (isTakeEffect(product.productId))
                {
                    val now = System.currentTimeMillis()
                    val expireTime = getExpireTime(product.productId)
                    // Partial days round up: 36 hours left gives ceil(1.5) = 2.
                    val remainDay = ceil((expireTime - now) * 1.0 / (1000 * 60 * 60 * 24)).toInt()
                    product.description = context.getString(R.string.remain_day, remainDay)
                }
                else
                {
                    // No longer in effect, so the id is unselected and dropped from the stored
                    // list.
                    product.selected = false
                    idSet.remove(product.productId)
                    SharedPrefs.putList("redeem_product", idSet)
                }
            }
        }
    }

    fun redeem(product: Product, index: Int)
    {
        CoinsHelper.setCoins(CoinsHelper.getCoins() - product.price)
        fireEvent("event_credits_change", CoinsHelper.getCoins())
        // The caller must pass the index of this same product in productList.
        productList[index].selected = true
        val idSet = SharedPrefs.getList<String>("redeem_product")?.toMutableList() ?: mutableListOf()
        idSet.add(product.productId)
        SharedPrefs.putList("redeem_product", idSet)
        // vip gains 30 days and the two function products 1 day; skin ids match no branch and get
        // no expiry.
        when (product.productId)
        {
            "popup_play" ->
            {
                RedeemManager.extendExpire(product.productId, 1)
            }
            "transform" ->
            {
                RedeemManager.extendExpire(product.productId, 1)
            }
            "vip" ->
            {
                RedeemManager.extendExpire(product.productId, 30)
            }
        }
        // Re-reads expiry so the description shows the new remaining days.
        initOtherProductInfo()
    }

    fun requestProductList()
    {
        viewModelScope.launch {
            val dao = AppDatabaseHolder.getInstance().getSkinDao()
            val skinList = dao.getVipSkins()
            // Order is random, so which skin gets each index-based reduction changes per call.
            skinList.shuffle()
            skinList.forEachIndexed { index, skin ->
                val product = Product(skin.realName, 0, skin.displayName, skin.price, false, skin.remoteSourceUrl, skin.remoteSourceMd5, skin.smallPreviewUrl)
                // Price 2000 at index 0 gives 64000 minus 10–99; anything under 50000 is replaced
                // by 40000–49999.
                var faceCount = skin.price * 32 - (index * 1000) - getRandomValue(10, 100)
                if (faceCount < 50000) faceCount = getRandomValue(40000, 50000)
                // Price 2000 at index 0 gives 5000; below 1000 becomes 500–999.
                var dislikeCount = (skin.price * 2.5).toInt() - (index * 100)
                if (dislikeCount < 1000) dislikeCount = getRandomValue(500, 1000)
                product.description = getFakeLike(faceCount, dislikeCount)
                productList.add(product)
            }

            // Runs after the skins are appended so that redeemed skins are marked selected too.
            initOtherProductInfo()

            fireEvent("product_list", productList)
        }
    }

    @Suppress("DEPRECATION")
    suspend fun verify(): Int? = withContext(Dispatchers.IO) {
        // Null when the response, its data or the reward is null.
        RedeemRepository.verify()?.data?.reward
    }

    companion object
}
