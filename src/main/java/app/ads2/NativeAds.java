/*
 * Caches one native-ad loader per placement id in static maps, along with its load state and at
 * most one pending load callback. prepare and prepareAd create the loader through createAd on
 * first use, mark the placement loading and start a load. The listener that createAd installs sets
 * the state to loaded (2) or idle (0) and hands the result to whichever callback is pending at
 * that moment. showAd takes the ad from the stored loader and resets the state to idle, so the
 * next prepareAd loads again.
 */
package app.ads2;

import java.util.HashMap;
import java.util.Map;

import analytics.ServiceProvider;
import app.context.AppContext;
import app.util3.AdReporter;
import loader.AdLoadParams;
import loader.AdLoaderContract;
import core.AdManager;
import ads.AdObject;

public class NativeAds {

    public static final AdManager adService = ServiceProvider.provide(AdManager.class);
    /**
     * Only prepareAd adds to this map, once createAd returns a non-null loader, and only destroy
     * removes from it.
     */
    public static final Map<String, AdLoaderContract> loadedAds = new HashMap<>();
    // 0: idle, 1: loading, 2: loaded
    public static final Map<String, Integer> loadStates = new HashMap<>();
    /**
     * A later prepareAd for the same id replaces the earlier callback, so only the most recent
     * caller hears the result.
     */
    public static final Map<String, LoadCallback> pendingCallbacks = new HashMap<>();

    /**
     * Returns null when the ad manager gives no loader. It does not store the loader; prepareAd
     * puts it into loadedAds.
     */
    public static AdLoaderContract createAd(final String adId) {
        AdLoaderContract adLoader = adService.createLoader(AppContext.getContext(), adId);
        if (adLoader == null) {
            return null;
        }

        adLoader.setListener(new AdLoaderContract.Listener() {

            @Override
            public void onLoadFailed(int errorCode, String msg) {
                // Going back to idle lets the next prepareAd start a new load instead of waiting
                // on one that has ended.
                loadStates.put(adId, 0);
                LoadCallback callback = pendingCallbacks.get(adId);
                if(null != callback) {
                    // The callback is removed before it runs, so a callback that calls prepareAd
                    // again keeps the callback it registers.
                    pendingCallbacks.remove(adId);
                    callback.onLoadResult(false);
                }
                AdReporter.logEvent("ad_native_prepare", "fail", adId);
            }

            @Override
            public void onAdShown(AdObject ad) {
                // no-op
            }

            @Override
            public void onAdFinished(AdObject ad, boolean clicked) {
                // no-op
            }

            @Override
            public void onAdLoaded() {
                // State 2 lets a later prepareAd answer at once for as long as the loader reports
                // isReady.
                loadStates.put(adId, 2);
                LoadCallback callback = pendingCallbacks.get(adId);
                if(null != callback) {
                    pendingCallbacks.remove(adId);
                    callback.onLoadResult(true);
                }
                AdReporter.logEvent("ad_native_prepare", "suc", adId);
            }
        });



        return adLoader;
    }

    /**
     * Returns null when no loader exists or the loader has no ad. The logged reason is "loading"
     * only for state 1; a placement that was never prepared counts as "no_fill".
     */
    public static AdObject showAd(String adId) {
        AdReporter.logEvent("ad_native_show", "start", adId);
        AdLoaderContract loader = loadedAds.get(adId);
        AdObject ad = null;
        if (loader != null) {
            ad = loader.getAd();
        }
        if (ad != null) {
            // Resets the state to idle so the next prepareAd starts a fresh load rather than
            // reporting the ad that was just handed out.
            loadStates.put(adId, 0);
            AdReporter.logEvent("ad_native_show", "suc", adId);
        } else {
            Integer loadState = loadStates.get(adId);
            String failReason = loadState != null && loadState == 1 ? "loading" : "no_fill";
            AdReporter.logEventWithReason("ad_native_show", "fail", adId, failReason);
        }
        return ad;
    }

    /**
     * Returns false for a placement with no stored loader, even if a load was requested.
     */
    public static boolean isReady(String adId) {
        AdLoaderContract loader = loadedAds.get(adId);
        if (loader != null) {
            return loader.isReady();
        }
        return false;
    }

    /**
     * Same as prepareAd without forceLoad, so a load already in flight or a ready ad is reused.
     */
    public static void prepare(String adId, AdLoadParams params, LoadCallback callback) {
        prepareAd(adId, params, false, callback);
    }

    /**
     * Keeps one loader per adId and marks it loading (1). Without forceLoad, a call made while
     * loading only stores the callback, and one made while loaded gets its result at once (or loads
     * again when the loaded ad is no longer ready). With forceLoad, a new load starts even while one
     * is in flight.
     */
    public static void prepareAd(String adId, AdLoadParams params, boolean forceLoad, LoadCallback callback) {
        AdReporter.logEvent("ad_native_prepare", "start", adId);
        if (callback != null) {
            // The callback is stored before the state check. While a load is running it simply
            // waits here for the listener.
            pendingCallbacks.put(adId, callback);
        }
        Integer loadState = loadStates.get(adId);
        // With state 1 the call returns and the callback waits. With state 2 and a ready loader it
        // answers true. With state 2 and a loader that is no longer ready, or with null or 0, it
        // falls through to a new load.
        if(!forceLoad && loadState != null && loadState != 0 && (loadState != 2 || isReady(adId))) {
            if (loadState == 2 && callback != null) {
                pendingCallbacks.remove(adId);
                callback.onLoadResult(true);
            }
            return;
        }
        AdLoaderContract loader = loadedAds.get(adId);
        if (loader == null) {
            loader = createAd(adId);
            // If no loader can be created, the call returns with the callback still stored and the
            // state unchanged.
            if (loader == null) {
                return;
            }
            loadedAds.put(adId, loader);
        }
        // The state is set before load, so a listener that fires synchronously inside load
        // overwrites it with 2 or 0 and is not overwritten itself.
        loadStates.put(adId, 1);
        loader.load(params);
        AdReporter.logEvent("ad_native_prepare", "start_load", adId);
    }


    /**
     * Drops the placement's loader, its load state and its pending callback, so the next prepareAd
     * starts afresh.
     */
    public static void destroy(String adId) {
        loadedAds.remove(adId);
        loadStates.remove(adId);
        pendingCallbacks.remove(adId);
    }

    /**
     * Only the callback is dropped. A running load still updates the state and logs when it ends.
     */
    public static void cancelCallback(String adId) {
        pendingCallbacks.remove(adId);
    }
}
