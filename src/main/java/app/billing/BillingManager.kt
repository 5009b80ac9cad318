/*
 * Wraps the Play Billing client in one process-wide object. It connects, loads subscription SKU
 * details and owned purchases, verifies and caches them, and answers entitlement questions for the
 * rest of the app. init builds the client, starts the connection and restores cached purchases on
 * a pool thread, while a separate IO coroutine refreshes the redeem-code state in shared
 * preferences. After a successful setup, onBillingSetupFinished loads SKU details and then calls
 * queryPurchases. Results from that query and from onPurchasesUpdated both go through
 * processPurchases into activePurchases and purchasesLiveData. billingClient is lateinit, so
 * init's job must finish before anything touches the client.
 */
package app.billing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.ads.StatsReporter
import app.audioplayer.SharedPrefs
import app.audioplayer.ThreadPools
import app.context.CommonEnv
import app.download2.DateTimeUtils
import app.log.PLog
import app.redeem.RedeemRepository
import app.redeem.model.RedeemResponse
import app.util2.ToastUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This file contains all purchase and billing logic in the one place so it can be easily found and understood.
 *
 * - Exposes public methods like [launchBillingFlow]
 * - Responsible for de-duping and storing local purchases and providing an update [LiveData] to access available purchases and for setting up the [BillingClient].
 * - Queries and post updates to [purchasesLiveData] from the Play Billing APIs whenever the [BillingClient] lists updated data.
 * - Handles all communication between a host Activity and the [BillingClient].
 */
object BillingManager : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned only inside init's coroutine; any method that reads it before that throws.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Stops connectBillingService from starting a second connection while one is pending; both
     * setup callbacks reset it.
     */
    private var connecting = false
    /**
     * Set by launchBillingFlow so onPurchasesUpdated can report the outcome against the SKU and
     * price the user tapped.
     */
    private var lastSkuDetails: SkuDetails? = null
    /**
     * Queried as the SUBS type; owning either one makes hasSubscriptionPurchase true.
     */
    private val subscriptionSkus = listOf("max_month_2.99", "max_year_9.99")

    /**
     * Observers receive the verified PURCHASED set each time processPurchases or a non-empty
     * restore posts it.
     */
    val purchasesLiveData = MutableLiveData<Set<Purchase>>()
    /**
     * Verified owned purchases; processPurchases and restorePurchases clear and refill it, and the
     * has* checks read it.
     */
    private val activePurchases = HashSet<Purchase>()
    /**
     * Filled only by querySubscriptionSkus; launchBillingFlow can start a purchase only for SKUs
     * present here.
     */
    private var skuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * Seeded with fixed prices so the price getters return a value before the store answers;
     * querySubscriptionSkus overwrites the two subscription entries with the store's price
     * strings.
     */
    private var skuPrices = HashMap<String, String>().apply {
        put(
            "max_no_ads_0.99", "$0.99"
        )
        put(
            "max_month_2.99", "$2.99"
        )
        put(
            "max_year_9.99", "$9.99"
        )
    }

    /**
     * Delay before the next reconnect attempt; it starts at 1000 ms and doubles after each
     * attempt, giving 1000, 2000, 4000 ms and so on.
     */
    private var retryDelayMs: Long = 1000

    /**
     * Returns only the client-setup job, so callers can wait until billingClient is assigned; the
     * redeem refresh runs outside that job.
     */
    fun init(): Job {
        val job = GlobalScope.launch(ThreadPools.getExecutor().asCoroutineDispatcher()) {
            // enablePendingPurchases is required by this Billing library API before build; without
            // it, building the client fails.
            billingClient = BillingClient.newBuilder(CommonEnv.getContext()).setListener(this@BillingManager)
                .enablePendingPurchases().build()
            connectBillingService()
            // Runs right after the connection is started, not after it completes, so cached
            // purchases fill activePurchases while the store is still connecting.
            restorePurchases()
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Both branches call handleRedeemCode. A response stores the server status and expiry;
            // null makes the flag be recomputed from the stored expiry.
            RedeemRepository.getRedeemStatus()?.let {
                handleRedeemCode(it)
            } ?: run {
                handleRedeemCode(null)
            }
        }
        return job
    }

    fun connectBillingService() {
        PLog.verbose("BillingManager", "connectToPlayBillingService: isReady = ${billingClient.isReady}")
        // Does nothing when the client is already connected or an attempt is already in flight.
        if (!billingClient.isReady && !connecting) {
            billingClient.startConnection(this)
            connecting = true
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        connecting = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // SKU details and owned purchases are loaded only after a successful setup; the
                // two queries run concurrently.
                querySubscriptionSkus()
                queryPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                PLog.verbose("BillingManager", "unavailable ${billingResult.debugMessage}")
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Reruns the whole of init: it rebuilds the client, restores from the cache and
                // refreshes the redeem state again.
                init()
            }
            else -> PLog.verbose("BillingManager", billingResult.debugMessage)
        }
    }

    /**
     * Handles a connection lost after setup by retrying on the main thread after retryDelayMs.
     */
    override fun onBillingServiceDisconnected() {
        connecting = false
        if (!billingClient.isReady) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(retryDelayMs) // 使用协程延迟重试
                try {
                    // Any exception from startConnection is ignored, and the delay still doubles.
                    billingClient.startConnection(this@BillingManager)
                } catch (_: Exception) {
                }
                retryDelayMs *= 2 // 增加重试间隔时间
            }
        }
    }

    private fun querySubscriptionSkus() {
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS).setSkusList(subscriptionSkus).build()

        // Maps change only on OK with a non-null list. On any other result the default prices and
        // the existing skuDetailsMap entries stay as they were.
        billingClient.querySkuDetailsAsync(params) { responseCode, skuDetails ->
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                skuDetails.forEach { details ->
                    skuDetailsMap[details.sku] = details
                    skuPrices[details.sku] = details.price
                }
                PLog.verbose("BillingManager", "skuPrice: $skuPrices, skuDetail: $skuDetailsMap")
            }
        }
    }

    /**
     * processPurchases runs for every result, including failures and a null list, so
     * activePurchases is replaced by whatever arrived here. Only ERROR shows a toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
            ToastUtils.showShortText(CommonEnv.getContext(), "Purchase failed")
        }
        processPurchases(purchases)
        // Reported only after launchBillingFlow set lastSkuDetails. A null or empty list is
        // reported as fail; otherwise as suc, with the first purchase's order id.
        lastSkuDetails?.let { skuDetails ->
            if (purchases.isNullOrEmpty()) {
                StatsReporter.getInstance().reportEventArgs(
                    "app_subscription_action", "act", "fail", "object", skuDetails.sku,
                    "price", skuDetails.price
                )
            } else {
                StatsReporter.getInstance().reportEventArgs(
                    "app_subscription_action",
                    "act",
                    "suc",
                    "object",
                    skuDetails.sku,
                    "price",
                    skuDetails.price,
                    "orderid",
                    purchases.first().orderId
                )
            }
        }
    }

    /**
     * Rebuilds activePurchases from scratch. Only PURCHASED entries that pass verification are
     * kept, cached and acknowledged if needed. PENDING entries are only logged and grant nothing.
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        PLog.verbose("BillingManager", "processPurchases: ${purchases?.size} purchase(s)")
        activePurchases.clear()

        purchases?.forEach { purchase ->
            PLog.verbose("BillingManager", "processPurchases: $purchase ")
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (isPurchaseValid(purchase)) {
                    activePurchases.add(purchase)
                    // Lets restorePurchases rebuild this purchase on the next start without asking
                    // the store.
                    savePurchaseCache(purchase)
                    if (!purchase.isAcknowledged) {
                        // Play Billing refunds purchases that stay unacknowledged for three days,
                        // so each new one is acknowledged here.
                        acknowledgePurchase(purchase)
                    }
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                PLog.verbose("BillingManager", "Received a pending purchase of SKU: ${purchase.sku}")
            }
        }

        // Posts even an empty set, so observers also see purchases that disappeared.
        purchasesLiveData.postValue(activePurchases)
    }

    /**
     * A named feature is granted by any active subscription or by a redeem entry for that name.
     */
    fun hasFeatureAccess(name: String): Boolean {
        return hasActiveSubscription() || RedeemManager.containsProduct(name)
    }

    fun hasActiveSubscription(): Boolean {
        return hasSubscriptionPurchase() || RedeemManager.isVipRedeemed()
    }

    fun hasNoAdsPurchase(): Boolean {
        val purchasedSkus = activePurchases.map { it.sku }
        return purchasedSkus.contains("max_no_ads_0.99")
    }

    /**
     * Also true when a redeem code flag is set, so hasAnyProduct and the queryPurchases callback
     * count redeemed codes as purchases too.
     */
    fun hasSubscriptionPurchase(): Boolean {
        val availableSubscriptions = activePurchases.map { it.sku }
        return availableSubscriptions.contains("max_month_2.99") || availableSubscriptions.contains(
            "max_year_9.99"
        ) || hasRedeemedCode()
    }

    /**
     * Either the server-driven flag or the debug flag is enough.
     */
    fun hasRedeemedCode(): Boolean = SharedPrefs.getBoolean2("redeem_code_status", false) ||
        SharedPrefs.getBoolean2("debug_redeem_code_status", false)

    /**
     * Example: a response with status 1 sets redeem_code_status to true and stores its expireTime,
     * while status 0 sets it to false. With null, the flag is true only if the stored expiry is
     * later than now; a missing or past expiry gives false.
     */
    fun handleRedeemCode(redeemCodeResult: RedeemResponse?) {
        redeemCodeResult?.let {
            PLog.verbose("BillingManager", "redeemCodeResult  expireTime:${DateTimeUtils.formatDateTime(it.expireTime())}")
            SharedPrefs.putBoolean2("redeem_code_status", (it.status() == 1))
            SharedPrefs.putLong2("code_expire_time", it.expireTime())
        } ?: run {
            SharedPrefs.putBoolean2(
                "redeem_code_status",
                SharedPrefs.getLong2("code_expire_time") > System.currentTimeMillis()
            )
        }
    }

    fun hasAnyProduct(): Boolean {
        return hasSubscriptionPurchase() || hasNoAdsPurchase()
    }

    /** Ads and the download gate are waived for whoever has ad-free access. */
    @JvmStatic
    fun isEntitled(): Boolean = hasAdFreeAccess()

    @JvmStatic
    fun hasAdFreeAccess(): Boolean {
        return hasActiveSubscription() || hasNoAdsPurchase()
    }

    fun hasPremiumAccess(): Boolean {
        return hasActiveSubscription() || RedeemManager.isTransformRedeemed()
    }

    /**
     * The result is only logged. After a failure, the purchase is acknowledged again the next time
     * processPurchases sees it unacknowledged.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        val ackPurchaseResult = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(ackPurchaseResult) { billingResult: BillingResult ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> PLog.verbose("BillingManager", "acknowledgePurchase: success")
                else -> PLog.verbose(
                    "BillingManager",
                    "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}"
                )
            }
        }
    }

    /**
     * Checks on the main thread and returns true only for OK. SERVICE_DISCONNECTED also starts a
     * reconnect but still returns false.
     */
    suspend fun isSubscriptionSupported(): Boolean {
        var succeeded = false

        withContext(Dispatchers.Main) {
            val billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            PLog.verbose(
                "BillingManager",
                "isSubscriptionSupported: code = ${billingResult.responseCode}, msg = ${billingResult.debugMessage}"
            )
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    succeeded = true
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    PLog.info("BillingManager", "isSubscriptionSupported SERVICE_DISCONNECTED")
                    connectBillingService()
                }
                else -> PLog.info("BillingManager", "isSubscriptionSupported ERROR: ${billingResult.debugMessage}")
            }
        }

        return succeeded
    }

    fun queryPurchases(callback: ((Boolean) -> Unit)? = null) {
        // When the client is not ready, no store query happens: a reconnect starts and the
        // callback gets an answer from the current activePurchases and redeem flags.
        if (!billingClient.isReady) {
            connectBillingService()
            callback?.invoke(hasSubscriptionPurchase() || hasNoAdsPurchase())
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            val purchaseList = ArrayList<Purchase>().apply {
                // Reads owned purchases for one type at a time; subscriptions are added only when
                // the device reports subscription support.
                billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.let {
                    addAll(it)
                }
                if (isSubscriptionSupported()) {
                    billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList?.let {
                        addAll(it)
                    }
                }
            }

            processPurchases(purchaseList)

            // Both cache slots are cleared only when the store returns no purchases at all,
            // leaving nothing for the next restorePurchases.
            if (purchaseList.isEmpty()) {
                clearPurchaseCache("max_no_ads_0.99")
                clearPurchaseCache(BillingClient.SkuType.SUBS)
            }

            // The callback always runs on the main thread, after activePurchases has been
            // refreshed.
            withContext(Dispatchers.Main) {
                callback?.invoke(hasSubscriptionPurchase() || hasNoAdsPurchase())
            }
        }
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        PLog.verbose("BillingManager", "launchBillingFlow: sku: $sku")
        val skuDetails = skuDetailsMap[sku]
        // SKU details exist only after querySubscriptionSkus succeeded. Missing details end the
        // attempt with a toast and start a reconnect, so a later tap can succeed.
        if (skuDetails == null) {
            PLog.warn("BillingManager", "launchBillingFlow: Could not find SkuDetails to make purchase.")
            connectBillingService()
            ToastUtils.showShortText(activity, "Purchase failed")
            return
        }
        skuDetails.apply {
            StatsReporter.getInstance().reportEventArgs("app_subscription_action", "act", "click", "object", sku, "price", skuDetails.price)
        }
        // Remembered so onPurchasesUpdated can attribute the result to this SKU.
        lastSkuDetails = skuDetails
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()

        // An unready client is only logged and reconnected; launchBillingFlow is still called
        // below.
        if (!billingClient.isReady) {
            PLog.warn("BillingManager", "launchBillingFlow: BillingClient is not ready")
            connectBillingService()
        }
        billingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * 返回展示的价格
     *
     * @return String
     */
    fun getMonthlyPrice() = skuPrices["max_month_2.99"]!!

    /**
     * The non-null assertion holds because skuPrices is seeded with this key and entries are only
     * ever overwritten.
     */
    fun getYearlyPrice() = skuPrices["max_year_9.99"]!!

    /**
     * Always the seeded price, because only subscription SKUs are queried for details.
     */
    fun getRemoveAdsPrice() = skuPrices["max_no_ads_0.99"]!!

    /**
     * Key names must match the ones savePurchaseCache writes and restorePurchases reads.
     */
    private fun clearPurchaseCache(sku: String) {
        SharedPrefs.remove2("${sku}_originalJson")
        SharedPrefs.remove2("${sku}_signature")
    }

    /**
     * 进入到app时，需要恢复购买
     */
    private fun restorePurchases() {
        // Starts empty so that only purchases that verify from the cache are restored.
        activePurchases.clear()

        // Two cache slots: one for the no-ads SKU and one, named by the SUBS type string, shared
        // by every other SKU.
        val skusToCheck = listOf("max_no_ads_0.99", BillingClient.SkuType.SUBS)
        skusToCheck.forEach { sku ->
            val originalJson = SharedPrefs.getStringWithDefault("${sku}_originalJson", "")
            if (originalJson.isNotEmpty()) {
                val signature = SharedPrefs.getString2("${sku}_signature")
                val purchase = Purchase(originalJson, signature)
                // The cached JSON and signature are verified again, so an entry that fails
                // verification is not restored.
                if (isPurchaseValid(purchase)) {
                    activePurchases.add(purchase)
                }
            }
        }

        // Posts only when something was restored, leaving observers untouched when the cache is
        // empty.
        if (activePurchases.isNotEmpty()) {
            purchasesLiveData.postValue(activePurchases)
        }
    }

    private fun savePurchaseCache(purchase: Purchase) {
        // Every SKU other than no-ads, including both subscriptions, maps to the SUBS slot, so a
        // later subscription overwrites the cache entry of an earlier one.
        val sku = when (purchase.sku) {
            "max_no_ads_0.99" -> "max_no_ads_0.99"
            else -> BillingClient.SkuType.SUBS
        }
        SharedPrefs.putString2("${sku}_originalJson", purchase.originalJson)
        SharedPrefs.putString2("${sku}_signature", purchase.signature)
    }

    private fun isPurchaseValid(purchase: Purchase): Boolean {
        // Validity depends entirely on PurchaseVerifier checking the signed purchase JSON.
        return PurchaseVerifier.verify(purchase.originalJson, purchase.signature)
    }
}
