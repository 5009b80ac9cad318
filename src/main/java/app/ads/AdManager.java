package app.ads;

import android.app.Activity;

import androidx.compose.runtime.internal.StabilityInferred;

import loader.AdLoadParams;


import app.billing.BillingManager;

import com.raldebex.player.common.init.AdTask;

import app.audioplayer.ActivityStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CancellableContinuationImpl;

import app.log.PLog;

import kotlin.jvm.internal.Intrinsics;

import analytics.ServiceProvider;

@StabilityInferred(parameters = 0)
public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();

    public static final kotlin.Lazy adManagerLazy =
            kotlin.LazyKt.lazy(AdManagerFactory.INSTANCE);

    /**
     * LinkedHashMap keeps the placements in insertion order when iterated.
     */
    public static final Map<String, AdLoadParams> pendingPlacements =
            new LinkedHashMap();

    private static final class AdManagerFactory extends kotlin.jvm.internal.Lambda<core.AdManager> implements kotlin.jvm.functions.Function0<core.AdManager> {
        public static final AdManagerFactory INSTANCE = new AdManagerFactory();

        public AdManagerFactory() {
            super(0);
        }

        @Override
        public final core.AdManager invoke() {
            // Looks up the ad mediation service from ServiceProvider each time invoke runs.
            return ServiceProvider.provide(core.AdManager.class);
        }
    }

    /**
     * Bit 2 of mask marks the callback as omitted, so null is passed instead. For example, mask 2
     * drops it and mask 0 keeps it. Marker is ignored.
     */
    public static boolean showAd$default(AdManager adManager, String placementId, kotlin.jvm.functions.Function0 callback, int mask, Object marker) {
        return adManager.showAd(placementId, (mask & 2) != 0 ? null : callback);
    }

    /** Starts loading an interstitial for the placement (mediation: mirevel.AdManager). */
    public static void loadAd(String placementId) {
        mirevel.AdManager.prepare(placementId, false);
    }

    public static boolean isLoaded(String placementId) {
        return mirevel.AdManager.isAdAvailable(placementId);
    }

    /** Whether the placement has an ad ready; when not, starts loading one with params. */
    public static boolean checkAndLoad(String placementId, AdLoadParams params) {
        if (isLoaded(placementId)) {
            return true;
        }
        prepareWithParams(placementId, params);
        return false;
    }

    /**
     * Loads the placement with the deep link's request parameters; before the ad start-up has run
     * (AdTask not ready) it is kept and loaded by preloadPending.
     */
    public static void prepareWithParams(String placementId, AdLoadParams params) {
        if (AdTask.INSTANCE.isReady()) {
            mirevel.AdManager.prepareInternal(placementId, params, false);
        } else {
            pendingPlacements.put(placementId, params);
        }
    }

    /** Loads the placements that were asked for before the ad start-up ran. */
    public final void preloadPending() {
        for (Map.Entry<String, AdLoadParams> entry : pendingPlacements.entrySet()) {
            mirevel.AdManager.prepareInternal(entry.getKey(), entry.getValue(), false);
        }
        pendingPlacements.clear();
    }

    /**
     * Shows a loaded interstitial over the current activity; callback runs when it closes. Paid
     * users see none.
     */
    public final boolean showAd(String placementId, kotlin.jvm.functions.Function0 callback) {
        if (BillingManager.isEntitled()) {
            return false;
        }
        if (callback != null) {
            mirevel.AdManager.closeCallbacks.put(placementId, callback);
        }
        return mirevel.AdManager.showAd(placementId, ActivityStack.getInstance().getCurrentActivity(), false);
    }

    /**
     * Called when an activity is destroyed: close callbacks left for ads shown over it are dropped
     * once no activity is left to show them on.
     */
    public static void attach(Activity activity) {
        List<Activity> activities = ActivityStack.getInstance().getActivityList();
        if (activities.isEmpty() || (activities.size() == 1 && activities.contains(activity))) {
            mirevel.AdManager.closeCallbacks.clear();
        }
    }
}
