/*
 * Gates native ads behind a config flag and the user's entitlement, hands out cached ads by
 * placement with a fallback list of other placements, and queues load requests until the ad SDK is
 * ready. getAdInfo tries the requested placement, then each fill-order placement, through
 * getCachedAd, which also starts a reload. loadNativeAd answers at once, forwards to NativeAds, or
 * stores the request in pendingRequests for loadPendingAds to replay. awaitLoad wraps loadNativeAd
 * as a suspending call.
 */
package adplayer

import app.ads2.NativeAds
import ads.AdObject
import loader.AdLoadParams
import android.app.Activity
import app.billing.BillingManager
import com.raldebex.player.common.init.AdTask
import app.config3.ConfigManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.PLog

object NativeAdManager {

    /**
     * Evaluated once on first use, so later config or billing changes are not seen. A missing flag
     * defaults to 1, meaning enabled, and an entitled user always gets false.
     */
    private val isEnabled by lazy {
        val may = ConfigManager.INSTANCE.getSection("buss", "ad")
            .getInt("show_native_control_new", 1) > 0
        may && !BillingManager.isEntitled()
    }

    private val fillOrder by lazy {
        val string = ConfigManager.INSTANCE.getSection(
            "ad_placement_control",
            "ad_default_fillorder"
        ).getString(
            "native_order",
            "default_native,invideo_pause_native,video_switch_native,feed_native,download_native"
        )

        // Entries are trimmed, so "a, b" becomes ["a", "b"]. A null or empty setting gives an
        // empty list, which turns off the fallback in getAdInfo.
        if (!string.isNullOrEmpty()) {
            string.split(",").map { it.trim() }
        } else {
            emptyList()
        }
    }

    // Requests made before the ad SDK is ready; replayed by loadPendingAds()
    private val pendingRequests = LinkedHashMap<String, Triple<AdLoadParams?, Boolean, ((Boolean)->Unit)?>>()


    fun getCachedAd(placementId: String, prefetch: Boolean = true): AdObject? {
        if (!isEnabled) return null

        val ad = NativeAds.showAd(placementId)
        // The reload runs after showAd has taken the ad, so the placement can be refilled for the
        // next call.
        if (prefetch) {
            loadNativeAd(placementId)
        }
        return ad
    }

    fun getAdInfo(placementId: String, prefetch: Boolean = true): AdInfo? {
        PLog.debug("NativeAd", "getAdInfo -> $placementId")

        val ad = getCachedAd(placementId, prefetch)


        return if (ad != null) {
            PLog.debug("NativeAd", "getAdInfo -> origin")
            AdInfo(ad, "origin")
        } else if (fillOrder.isNotEmpty()) {
            // The first placement with a ready ad wins, and AdInfo records that placement's id.
            // Each placement tried also gets a prefetch load when prefetch is true.
            for (s in fillOrder) {
                val origin = getCachedAd(s, prefetch) ?: continue
                val info = AdInfo(origin, s)
                PLog.debug("NativeAd", "getAdInfoWith -> $s")
                return info
            }
            null
        } else {
            null
        }
    }

    fun hasCachedAd(placementId: String): Boolean {
        if (!isEnabled) return false

        return NativeAds.isReady(placementId)
    }

    @JvmStatic
    fun loadNativeAd(id: String, params: AdLoadParams? = null, loadFlag: Boolean = false, callback: ((Boolean)->Unit)? = null) {
        if (!isEnabled) {
            callback?.invoke(false)
            return
        }

        // An ad that is already ready reports success without starting a new load.
        if (NativeAds.isReady(id)) {
            callback?.invoke(true)
        } else if (AdTask.ready) {
            NativeAds.prepareAd(id, params, loadFlag) { isSucess ->
                callback?.invoke(isSucess)
            }
        } else {
            // A second request for the same id replaces the first's params, and its callback runs
            // after the earlier one, so both hear the result.
            val earlier = pendingRequests[id]?.third
            val both: ((Boolean) -> Unit)? = if (earlier == null) callback else ({ success ->
                earlier(success)
                callback?.invoke(success)
            })
            pendingRequests[id] = Triple(params, loadFlag, both)
        }
    }

    /**
     * Replays run in insertion order through loadNativeAd, so the enabled and ready checks apply
     * again. The map is cleared afterwards.
     */
    fun loadPendingAds() {
        for (k in pendingRequests.keys) {
            val triple = pendingRequests[k] ?: continue
            loadNativeAd(k, triple.first, triple.second, triple.third)
        }
        pendingRequests.clear()
    }

    /**
     * When disabled, this resumes with false at once. Cancelling the coroutine removes the pending
     * NativeAds callback for the placement.
     */
    suspend fun awaitLoad(placementId: String): Boolean = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation {
            NativeAds.cancelCallback(placementId)
        }

        loadNativeAd(placementId, null, false) { success ->
            cont.resume(success)
        }
    }

    fun preloadFor(activity: Activity) {}
}
