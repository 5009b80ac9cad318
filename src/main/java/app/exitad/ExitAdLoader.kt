package app.exitad

import ads.AdObject
import android.content.Context
import mirevel.AdManager

/**
 * The interstitial placements' coordinator (mirevel.AdManager) in the form its Kotlin callers use:
 * readiness, the ad to show with its source, the close callback and the show itself.
 */
object ExitAdLoader {

    fun isAdAvailable(placementId: String): Boolean = AdManager.isAdAvailable(placementId)

    /** A loaded ad for the placement, or a substitute the placement may take. */
    fun isReady(placementId: String): Boolean = AdManager.isAdReady(placementId, true)

    /** (ad, source); (null, "") when the show is refused. */
    fun getAdForShow(placementId: String, force: Boolean = false): Pair<AdObject?, String> =
        AdManager.INSTANCE.getAdForShow(placementId, force).let { it.first to it.second }

    fun getCachedAd(placementId: String) = getAdForShow(placementId)

    fun setCloseCallback(placementId: String, callback: () -> Unit) =
        AdManager.INSTANCE.setCloseCallback(placementId) { callback(); null }

    fun showAdObject(ad: AdObject?, adsId: String, context: Context, extra: String, force: Boolean = false): Boolean =
        AdManager.INSTANCE.showLoadedAd(ad, adsId, context, force, extra)

    fun showAd(ad: AdObject?, placementId: String, context: Context, requestId: String) =
        showAdObject(ad, placementId, context, requestId)
}
