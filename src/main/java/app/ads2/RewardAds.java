/*
 * Keeps one rewarded-ad loader per placement id with a string state ("loading", "loaded" or
 * "no_load") and three callback maps keyed by the same id. load creates the loader and its
 * listener on first use and starts loading; the listener records the result and answers the load
 * callback registered through setLoadCallback. show plays a loaded ad on an Activity and stores a
 * Runnable that the listener runs when the ad finishes with clicked set to true. A RewardCallback
 * placed in resultCallbacks receives the clicked flag when the ad finishes. Callbacks must be
 * registered under the id before the event that consumes them.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import analytics.ServiceProvider;
import app.context.AppContext;
import app.prefs.AppEnvironment;
import app.util3.AdReporter;
import loader.AdLoaderContract;
import core.AdManager;
import ads.AdObject;
import ads.LoadedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardAds {

  public static interface RewardCallback {
    public void onRewardResult(boolean rewarded);
  }

  public static final AdManager adService = ServiceProvider.provide(AdManager.class);

  public static final Map<String, AdLoaderContract> loadedAds = new HashMap<>();
  /**
   * Both a missing entry and "no_load" mean nothing is loaded; show treats a missing entry as
   * "no_load".
   */
  public static final Map<String, String> loadStates = new HashMap<>();
  /**
   * Each load callback is answered at most once and then removed by the listener or by the network
   * check in load.
   */
  public static final Map<String, LoadCallback> callbacks = new HashMap<>();
  public static final Map<String, Runnable> showCallbacks = new HashMap<>();
  public static final Map<String, RewardCallback> resultCallbacks = new HashMap<>();

  /**
   * Clears only the callbacks; the loader and its state stay, so a running load still completes.
   */
  public static void clearCallbacks(String adId) {
    callbacks.remove(adId);
    showCallbacks.remove(adId);
    resultCallbacks.remove(adId);
  }

  public static boolean isLoaded(String adId) {
    return TextUtils.equals(loadStates.get(adId), "loaded");
  }

  public static boolean isLoading(String adId) {
    return TextUtils.equals(loadStates.get(adId), "loading");
  }

  public static boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager)
            AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // Returns false when the system reports no active network.
    return null != activeNetworkInfo && activeNetworkInfo.isAvailable();
  }

  /**
   * Returns at once while the state is "loading" or "loaded". In that case a callback that was
   * just set is not answered here and stays stored.
   */
  public static void load(final String adId) {
    AdReporter.logEvent("ad_reward_prepare", "start", adId);
    String state = loadStates.get(adId);
    if (TextUtils.equals(state, "loading")
            || TextUtils.equals(state, "loaded")) {
      return;
    }

    // The network is checked before any loader is created. If it is down, the callback gets false
    // and the state is left as it was, so a later call tries again.
    if(!isNetworkAvailable()) {
      LoadCallback callback = callbacks.get(adId);
      if(null != callback) {
        callback.onLoadResult(false);
        callbacks.remove(adId);
      }
      AdReporter.logEventWithReason("ad_reward_prepare", "fail", adId, "no_network");
      return;
    }

    AdLoaderContract ad = loadedAds.get(adId);
    if (ad == null) {
      AppEnvironment env = ServiceProvider.provide(AppEnvironment.class);
      Context context = env.getContext();
      ad = adService.createLoader(context, adId);
      // If no loader can be created, the call returns without setting a state or answering the
      // callback.
      if(null == ad) return;
      ad.setListener(new AdLoaderContract.Listener() {
        @Override
        public void onLoadFailed(int errorCode, String msg) {
          // "no_load" lets the next load retry.
          loadStates.put(adId, "no_load");
          boolean hasNetwork = isNetworkAvailable();
          // The reason is taken when the failure happens: with a network present the failure is
          // logged as "no_fill".
          String reason = hasNetwork ? "no_fill" :  "no_network";
          AdReporter.logEventWithReason("ad_reward_prepare", "fail", adId, reason);
          LoadCallback callback = callbacks.get(adId);
          if(null != callback) {
            callback.onLoadResult(false);
            callbacks.remove(adId);
          }
        }

        @Override
        public void onAdShown(AdObject ad) {
          // no-op
        }

        @Override
        public void onAdFinished(AdObject ad, boolean clicked) {
          Runnable showCallback = showCallbacks.get(adId);
          if(null != showCallback) {
            // The show Runnable runs only when clicked is true, but it is removed in both cases so
            // a later ad does not reuse it.
            if(clicked) {
              showCallback.run();
            }
            showCallbacks.remove(adId);
          }
          RewardCallback resultCallback = resultCallbacks.get(adId);
          if(null != resultCallback) {
            resultCallback.onRewardResult(clicked);
            resultCallbacks.remove(adId);
          }
        }

        @Override
        public void onAdLoaded() {
          // "loaded" makes later load calls return early until show consumes the ad.
          loadStates.put(adId, "loaded");
          AdReporter.logEvent("ad_reward_prepare", "suc", adId);
          LoadCallback callback = callbacks.get(adId);
          if(null != callback) {
            callback.onLoadResult(true);
            callbacks.remove(adId);
          }
        }
      });
      loadedAds.put(adId, ad);
    }

    // The state is set before loadAd, so a listener that fires synchronously sets the final state.
    loadStates.put(adId, "loading");
    ad.loadAd();
  }

  public static void setLoadCallback(String adId, LoadCallback callback) {
    callbacks.put(adId, callback);
  }

  /**
   * Only a "loaded" placement is shown. The other states log a failure, and the Runnable is kept
   * only when the ad object is a LoadedAd.
   */
  public static void show(Activity activity, final String adId, Runnable callback) {
    AdReporter.logEvent("ad_reward_show", "start", adId);
    String state = loadStates.get(adId);
    // A switch on a null String throws, so a placement that has never been seen is mapped to
    // "no_load" first.
    if(null == state) state = "no_load";
    switch (state) {
      case "loaded":
        // The state becomes "no_load" before the ad is fetched, so the placement must be loaded
        // again even if no ad could be shown. Success is logged whenever a loader exists, whether
        // or not the ad was a LoadedAd.
        loadStates.put(adId, "no_load");
        AdLoaderContract ad = loadedAds.get(adId);
        if (ad != null) {
          AdObject adObject = ad.getAd();
          if (adObject instanceof LoadedAd) {
            ((LoadedAd) adObject).show(activity);
            showCallbacks.put(adId, callback);
          }
          AdReporter.logEvent("ad_reward_show", "suc", adId);
        }
        break;
      case "loading":
        AdReporter.logEventWithReason("ad_reward_show", "fail", adId, "loading");
        break;
      case "no_load":
        boolean hasNetwork = isNetworkAvailable();
        String reason = hasNetwork ? "no_fill" :  "no_network";
        AdReporter.logEventWithReason("ad_reward_show", "fail", adId, reason);
        break;
    }
  }
}
