/*
 * Fronts two ad paths: rewarded ads, which go through RewardAds and NativeAds with stats events
 * around each show, and interstitial placements, which are handed to mirevel.AdManager. The
 * callback-based loadReward is wrapped by loadRewardAwait and loadRewardWithTimeout for coroutine
 * callers. showRewardAndAwait suspends until a RewardAds load either shows the ad or fails. Load
 * parameters given once per id are kept in rewardAds and reused by later loads of that id, and
 * shows that need an activity take the current one from ActivityStack.
 */
package adplayer

import android.app.Activity
import app.ads.StatsReporter
import app.ads2.NativeAds
import app.ads2.RewardAds
import app.audioplayer.ActivityStack
import app.billing.BillingManager
import app.context.AppContext
import app.download2.enableAds
import app.log.PLog
import app.util2.ToastUtils
import com.raldebex.app.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import loader.AdLoadParams
import ads.AdObject
import ads.LoadedAd

object AdManager {

    /**
     * Holds the last non-null AdLoadParams for each reward id. A later loadReward(id) without
     * params reuses them, so loadReward("a", p) followed by loadReward("a") prepares with p.
     */
    private val rewardAds = mutableMapOf<String, AdLoadParams>()

    private inline fun reportReward(from: String, callback: () -> Unit) {
        StatsReporter.getInstance().reportEventArgs("reward_ad", "act", "reward", "from", from)
        callback.invoke()
    }

    private fun invokeRewardCallback(rewardAction: ((Boolean) -> Unit)?, value: Boolean) {
        rewardAction?.invoke(value)
    }

    fun showRewardAd(activity: Activity, id: String, from: String, callback: () -> Unit) {
        // The lambda passed to RewardAds.show records a "reward" event before running callback.
        // The "imp" event below is sent right after the show call, whether or not a reward
        // follows.
        RewardAds.show(activity, id) { reportReward(from, callback) }
        StatsReporter.getInstance().reportEventArgs("reward_ad", "act", "imp", "from", from)
    }

    fun releaseAd(id: String) {
        RewardAds.clearCallbacks(id)
    }

    fun getRewardAd(id: String): LoadedAd? {
        val loadedAd = NativeAds.showAd(id) as? LoadedAd
        return loadedAd
    }

    fun isRewardReady(id: String): Boolean {
        return RewardAds.isLoaded(id)
    }

    fun loadReward(id: String, params: AdLoadParams? = null, rewardAction: ((Boolean) -> Unit)? = null) {
        params?.let { rewardAds[id] = it }
        PLog.debug("AdManager", "loadReward -> $id, $params")
        // Entitled users get false at once and nothing is prepared. An id that is already ready
        // answers true without a new prepare.
        if (BillingManager.isEntitled()) {
            rewardAction?.invoke(false)
            return
        }
        if (NativeAds.isReady(id)) {
            rewardAction?.invoke(true)
        } else {
            NativeAds.prepare(id, rewardAds[id]) { success -> invokeRewardCallback(rewardAction, success) }
        }
    }

    suspend fun loadRewardWithTimeout(id: String, timeMillis: Long): LoadedAd? {
        // Expiry removes the pending load callback. The result is null when no ad is available
        // in time.
        return withTimeoutOrNull(timeMillis) {
            loadRewardAwait(id)
            getRewardAd(id)
        }
    }

    fun cancelAd(id: String) {
        RewardAds.load(id)
    }

    suspend fun showRewardAndAwait(activity: Activity, id: String, from: String, callback: () -> Unit): Boolean = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { releaseAd(id) }
        // Loading state is read before any new load is requested, so a load already in flight is
        // joined through setLoadCallback instead of being started again.
        val isLoading = RewardAds.isLoading(id)
        if (RewardAds.isLoaded(id)) {
            showRewardAd(activity, id, from, callback)
            cont.resume(true)
        } else {
            if (!isLoading) cancelAd(id)
            RewardAds.setLoadCallback(id) { success ->
                if (success) {
                    showRewardAd(activity, id, from, callback)
                } else {
                    // On failure a toast is shown and the coroutine resumes with false.
                    ToastUtils.showLongToast(AppContext.getContext(), R.string.no_fill_toast)
                }
                cont.resume(success)
            }
        }
    }

    fun tryShowReward(id: String, rewardAction: (Boolean) -> Unit): Boolean {
        return showLoadedReward(NativeAds.showAd(id) as? LoadedAd ?: return false, rewardAction)
    }

    fun showLoadedReward(rewardAd: LoadedAd, rewardAction: (Boolean) -> Unit): Boolean {
        // Without a current activity nothing is shown and enableAds is not called.
        val currentTopActivity = ActivityStack.getInstance().currentActivity ?: return false
        rewardAd.show(currentTopActivity, rewardAction)
        enableAds()
        return true
    }

    suspend fun loadRewardAwait(id: String): Boolean = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { NativeAds.cancelCallback(id) }
        loadReward(id) { success -> cont.resume(success) }
    }

    /** Interstitial placements, through the placement coordinator (mirevel.AdManager). */
    fun isLoaded(id: String): Boolean = mirevel.AdManager.isAdReady(id, false)

    fun loadAd(id: String) = loadAdWithFlag(id, false)

    fun loadAdWithFlag(id: String, force: Boolean) {
        mirevel.AdManager.prepare(id, force)
    }

    fun showAd(id: String): Boolean =
        mirevel.AdManager.showAd(id, ActivityStack.getInstance().currentActivity, false)

    /** Shows the placement's ad when one is ready; otherwise starts a load and answers false. */
    fun showOrLoad(id: String, force: Boolean): Boolean {
        // A ready ad whose show call returns false also falls through to a new load.
        if (isLoaded(id) && mirevel.AdManager.showAd(id, ActivityStack.getInstance().currentActivity, force)) {
            return true
        }
        loadAdWithFlag(id, force)
        return false
    }

    /**
     * Only the ad object from the coordinator's pair is returned.
     */
    fun getAd(id: String, force: Boolean): AdObject? = mirevel.AdManager.INSTANCE.getAdForShow(id, force).first

}
