/*
 * Coordinates preparing and showing interstitial-style ads per placement id, with all state in
 * static maps keyed by that id. prepareInternal creates a loader through the resolved
 * AdLoaderFactory, binds a PrepareLoadListener, flags the placement's AdLoadState as in flight and
 * starts the load. The listener later clears the flag, updates the fail status and calls
 * notifyPrepareResult, which fires one-shot prepare callbacks and the global status callback.
 * showAd picks the placement's own cached ad, or a default or fallback ad when the fail status
 * allows, then shows it and records frequency. prepareInternal and getAdForShow throw unless
 * called on the main looper.
 */
package mirevel;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import ads.AdObject;
import ads.InterstitialAd;
import analytics.ServiceProvider;
import app.context.AppContext;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import ads.core.AdLoadState;
import ads.core.Placement;
import app.ads3.AdFrequencyManager;
import loader.AdLoadParams;
import loader.AdLoaderContract;
import loader.AdLoaderFactory;
import logging.Logger;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import report.AdReporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AdManager {
    /**
     * Resolved lazily by createAd from ServiceProvider; while it stays null, every createAd call
     * tries again.
     */
    public static AdLoaderFactory adapterFactory = null;
    /**
     * Holds the last prepare outcome per placement. shouldReplaceWithDefault reads it to decide
     * whether a default or fallback ad may stand in, and a successful load removes the entry.
     */
    public static Map<String, String> failStatuses = new LinkedHashMap();
    public static final AdManager INSTANCE = new AdManager();
    /**
     * Holds the load state per placement id. An entry exists once prepare or prepareList has run
     * for that id, and getAdForShow treats a missing entry as never prepared.
     */
    public static Map<String, AdLoadState> placementAds = new LinkedHashMap();
    /**
     * Holds the single AdLoadState for the default placement, kept apart from placementAds and
     * created on the first getDefaultAdHolder call.
     */
    public static final Lazy defaultAdHolder$delegate = LazyKt.lazy(AdStateFactory.INSTANCE);
    /**
     * One-shot prepare result callbacks, each removed just before notifyPrepareResult invokes it.
     */
    public static Map<String, Function1<Boolean, Unit>> prepareCallbacks = new LinkedHashMap();
    /**
     * Called by PrepareLoadListener.onAdShown with the running show count, and dropped when the ad
     * closes.
     */
    public static Map<String, Function1<Integer, Unit>> showCallbacks = new LinkedHashMap();
    /**
     * Removed and then invoked by PrepareLoadListener.onAdClosed, so each registration fires at
     * most once.
     */
    public static Map<String, kotlin.jvm.functions.Function0<Unit>> closeCallbacks = new LinkedHashMap();
    /**
     * Receives every prepare result with its placement id; unlike the per-placement callbacks, it
     * stays registered after firing.
     */
    public static Function2<? super String, ? super Boolean, Unit> statusCallback = null;

    /**
     * Kotlin default-argument bridge: bit 2 of the mask marks force as omitted, so it falls back
     * to false.
     */
    public static void prepare$default(String placementId, boolean force, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }
        prepare(placementId, force);
    }

    public static final void prepare(String placementId, boolean force) {
        prepareInternal(placementId, (AdLoadParams) null, force);
    }

    /**
     * Bit 4 of the mask marks force as omitted and defaults it to false; adLoadParams is passed
     * through unchanged.
     */
    public static void prepareInternal$default(String placementId, AdLoadParams adLoadParams, boolean force, int mask, Object marker) {
        if ((mask & 4) != 0) {
            force = false;
        }
        prepareInternal(placementId, adLoadParams, force);
    }

    /**
     * After a main-thread check that throws, it runs a series of guards before any load starts:
     * the click-rate limit, an in-flight load, an already cached ad, the frequency rule (skipped
     * when force is true) and the default-placement check. Each failing guard ends with
     * notifyPrepareResult(false), and some also set a fail status. Only the last branch calls
     * loadAd, whose result arrives later through PrepareLoadListener.
     */
    public static final void prepareInternal(String placementId, AdLoadParams adLoadParams, boolean force) {
        boolean onMainThread = true;
        Logger.log$default(Logger.INSTANCE, "prepare ---- " + placementId, (Throwable) null, 2, (Object) null);
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        boolean conditionMet = false;
        if (!Objects.equals(myLooper, mainLooper)) {
            onMainThread = false;
        }
        if (!onMainThread) {
            throw new RuntimeException("it is not ui thread");
        } else if (AdFrequencyManager.INSTANCE.isClickRateHigh()) {
            Logger.log$default(Logger.INSTANCE, "prepare fail ---- user click count more than config, skip prepare", (Throwable) null, 2, (Object) null);
            AdReporter.reportTiming$default(AdReporter.INSTANCE, "skip", placementId, (String) null, 0L, 12, (Object) null);
            INSTANCE.notifyPrepareResult(placementId, false);
        } else {
            loadDefaultAd();
            AdReporter.reportTiming$default(AdReporter.INSTANCE, "start", placementId, (String) null, 0L, 12, (Object) null);
            AdLoadState adLoadState = placementAds.get(placementId);
            if (adLoadState != null) {
                // isLoaded is set true when a load starts and back to false when
                // PrepareLoadListener reports the end of the load. True here therefore means a
                // load is still in flight, and a second one is refused.
                if (adLoadState.isLoaded()) {
                    AdReporter.reportTiming$default(AdReporter.INSTANCE, "loading", placementId, (String) null, 0L, 12, (Object) null);
                    INSTANCE.setFailStatus(placementId, "prepare_loading");
                    Logger.log$default(Logger.INSTANCE, "prepare fail ---- " + placementId + " ad is loading", (Throwable) null, 2, (Object) null);
                    INSTANCE.notifyPrepareResult(placementId, false);
                    return;
                }
                AdLoaderContract loader = adLoadState.getAd();
                // A loader that refuses canLoad is reported as already holding a cached ad, and
                // prepare fails without changing the fail status.
                if (loader != null && !loader.canLoad()) {
                    AdReporter.reportTiming$default(AdReporter.INSTANCE, "cache", placementId, (String) null, 0L, 12, (Object) null);
                    Logger.log$default(Logger.INSTANCE, "prepare fail ---- " + placementId + " ad had cache", (Throwable) null, 2, (Object) null);
                    INSTANCE.notifyPrepareResult(placementId, false);
                    return;
                }
            }
            // The new state is registered before the frequency check, so a placement that fails
            // the check still has an entry in placementAds afterwards.
            AdLoadState state = adLoadState == null ? new AdLoadState() : adLoadState;
            if (adLoadState == null) {
                placementAds.put(placementId, state);
            }
            // force bypasses the frequency rule for preparation; prepareRecursive passes the
            // placement's preload flag here.
            if (force || AdFrequencyManager.INSTANCE.canShow(placementId, "ad_interstitial_prepare")) {
                conditionMet = true;
            }
            if (!conditionMet) {
                INSTANCE.setFailStatus(placementId, "prepare_fail");
                Logger.log$default(Logger.INSTANCE, "prepare fail ---- " + placementId + " ad not reach condition", (Throwable) null, 2, (Object) null);
                INSTANCE.notifyPrepareResult(placementId, false);
            } else if (AdFrequencyManager.INSTANCE.isDefaultPlacement(placementId)) {
                AdReporter.reportTiming$default(AdReporter.INSTANCE, "replace", placementId, (String) null, 0L, 12, (Object) null);
                INSTANCE.setFailStatus(placementId, "replace_with_default");
                Logger.log$default(Logger.INSTANCE, "prepare fail ---- " + placementId + " ad replace with default", (Throwable) null, 2, (Object) null);
                INSTANCE.notifyPrepareResult(placementId, false);
            } else {
                // The loader is created and bound once per state and reused by later prepares;
                // bindLoadListener runs before any load so the results reach this state.
                if (state.getAd() == null) {
                    AdLoaderContract createdLoader = INSTANCE.createAd(AppContext.getContext(), placementId);
                    if (createdLoader == null) {
                        INSTANCE.setFailStatus(placementId, "prepare_noexist");
                        AdReporter.reportTiming$default(AdReporter.INSTANCE, "fail", placementId, "create_fail", 0L, 8, (Object) null);
                        // The entry is removed whether it was new or already there, so a later
                        // show reports the placement as never prepared.
                        placementAds.remove(placementId);
                        INSTANCE.notifyPrepareResult(placementId, false);
                        return;
                    }
                    AdManager adManager = INSTANCE;
                    adManager.bindLoadListener(placementId, createdLoader, state);
                    state.setAd(createdLoader);
                }
                // The in-flight flag and prepare_loading status are set before loadAd, so a repeat
                // prepare during the load is refused by the isLoaded check above.
                state.setLoaded(true);
                INSTANCE.setFailStatus(placementId, "prepare_loading");
                INSTANCE.loadAd(state, placementId, adLoadParams);
            }
        }
    }

    /**
     * Without an activity the application context is used. getAdForShow chooses the ad and
     * showLoadedAd shows it; the result is false whenever no InterstitialAd was chosen.
     */
    public static final boolean showAd(String placementId, Activity activity, boolean force) {
        Context context;
        if (activity == null) {
            context = AppContext.getContext();
        } else {
            context = activity;
        }
        AdManager adManager = INSTANCE;
        Pair<AdObject, String> adForShow = adManager.getAdForShow(placementId, force);
        return adManager.showLoadedAd(adForShow.getFirst(), placementId, context, force, adForShow.getSecond());
    }

    /**
     * Bit 8 of the mask marks force, the fourth parameter, as omitted and defaults it to false.
     */
    public static boolean showLoadedAd$default(AdManager adManager, AdObject adObject, String placementId, Context context, boolean force, String showStatus, int mask, Object marker) {
        if ((mask & 8) != 0) {
            force = false;
        }
        return adManager.showLoadedAd(adObject, placementId, context, force, showStatus);
    }

    public static final Map access$getShowCallbacks$p(AdManager adManager) {
        return showCallbacks;
    }

    public static final Map access$getCloseCallbacks$p(AdManager adManager) {
        return closeCallbacks;
    }

    public static final Map access$getPrepareCallbacks$p(AdManager adManager) {
        return prepareCallbacks;
    }

    public static Pair getAdForShow$default(AdManager adManager, String placementId, boolean force, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }
        return adManager.getAdForShow(placementId, force);
    }

    /**
     * Only InterstitialAd objects are shown; anything else, including null, returns false and
     * nothing is reported.
     */
    public final boolean showLoadedAd(AdObject adObject, String placementId, Context context, boolean force, String showStatus) {
        if (!(adObject instanceof InterstitialAd)) {
            return false;
        }
        ((InterstitialAd) adObject).show(context);
        String replaceTag = "";
        if (Objects.equals(getFailStatus(placementId), "replace_with_default")) {
            replaceTag = "replace";
        }
        AdReporter.INSTANCE.reportShow("suc", placementId, showStatus, replaceTag);
        // Forced shows are not counted toward the frequency limits.
        if (!force) {
            AdFrequencyManager.INSTANCE.recordAdShow(placementId);
        }
        return true;
    }

    public final void setFailStatus(String placementId, String failStatus) {
        failStatuses.put(placementId, failStatus);
    }

    /**
     * A missing entry reads as an empty string, which is not one of the statuses that allow
     * replacement.
     */
    public final String getFailStatus(String placementId) {
        String failStatus = failStatuses.get(placementId);
        return failStatus == null ? "" : failStatus;
    }

    /**
     * Returns the ad to show paired with its source: origin for the placement's own ad, default
     * for the default holder's ad, or the id of the fallback placement that supplied it. A null ad
     * with an empty source means nothing should be shown. Unless force is true, each call adds a
     * touch count before the frequency check. Example: if the own ad has timed out, the status is
     * prepare_nofill and the default holder has an ad, the result is (that ad, default).
     */
    public final Pair<AdObject, String> getAdForShow(String placementId, boolean force) {
        String source;
        Logger.log$default(Logger.INSTANCE, "showAd call ---- " + placementId, (Throwable) null, 2, (Object) null);
        boolean onMainThread = true;
        if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            onMainThread = false;
        }
        if (onMainThread) {
            AdFrequencyManager adFrequencyManager = AdFrequencyManager.INSTANCE;
            if (adFrequencyManager.isClickRateHigh()) {
                Logger.log$default(Logger.INSTANCE, "showAd fail ---- user click count more than config, skip show", (Throwable) null, 2, (Object) null);
                AdReporter.reportShowAction$default(AdReporter.INSTANCE, "skip", placementId, (String) null, (String) null, 12, (Object) null);
                return kotlin.TuplesKt.to(null, "");
            }
            AdReporter.reportShowAction$default(AdReporter.INSTANCE, "start", placementId, (String) null, (String) null, 12, (Object) null);
            if (!force) {
                adFrequencyManager.addTouchCount(placementId);
                if (!AdFrequencyManager.canShowAdDefault(AdFrequencyManager.INSTANCE, placementId, "ad_interstitial_show", false, 4, (Object) null)) {
                    Logger.log$default(Logger.INSTANCE, "showAd fail ---- " + placementId + " not reach condition", (Throwable) null, 2, (Object) null);
                    return kotlin.TuplesKt.to(null, "");
                }
            }
            AdLoadState adLoadState = placementAds.get(placementId);
            if (adLoadState != null) {
                AdLoaderContract loader = adLoadState.getAd();
                AdObject adObject = loader == null ? null : loader.getAdObject();
                // A cached ad older than the frequency manager's timeout, measured from the load
                // time stamped on success, is dropped and a replacement is looked for.
                if (AdFrequencyManager.INSTANCE.isCacheTimeOut(adLoadState.getLoadTime())) {
                    Logger.log$default(Logger.INSTANCE, "skip show " + placementId + "  ---- this  ad cache is time out", (Throwable) null, 2, (Object) null);
                    AdReporter.reportShowAction$default(AdReporter.INSTANCE, "cache_timeout", placementId, (String) null, (String) null, 12, (Object) null);
                    adObject = null;
                }
                if (adObject == null) {
                    Logger.log$default(Logger.INSTANCE, "showAd ---- " + placementId + " no cache and check default ad", (Throwable) null, 2, (Object) null);
                    Pair<String, AdObject> defaultAd = INSTANCE.getDefaultAd(placementId);
                    if (defaultAd != null) {
                        source = defaultAd.getFirst();
                        adObject = defaultAd.getSecond();
                    } else {
                        source = "origin";
                    }
                } else {
                    source = "origin";
                }
                // Only when an InterstitialAd is handed out is the own in-flight flag cleared (for
                // origin ads) and a default reload triggered.
                if (adObject instanceof InterstitialAd) {
                    Logger.log$default(Logger.INSTANCE, "showAd ---- " + placementId + " act show, show with: " + source, (Throwable) null, 2, (Object) null);
                    if (Objects.equals(source, "origin")) {
                        adLoadState.setLoaded(false);
                    }
                    loadDefaultAd();
                }
                // A non-null object that is not an InterstitialAd is still returned here, and
                // showLoadedAd then declines it.
                if (adObject != null) {
                    return kotlin.TuplesKt.to(adObject, source);
                }
                AdReporter.reportShowAction$default(AdReporter.INSTANCE, "fail", placementId, getFailStatus(placementId), (String) null, 8, (Object) null);
                Logger.log$default(Logger.INSTANCE, "showAd fail ---- " + placementId + " no cache and no default ad", (Throwable) null, 2, (Object) null);
                loadDefaultAd();
            } else {
                AdReporter.reportShowAction$default(AdReporter.INSTANCE, "fail", placementId, getFailStatus(placementId), (String) null, 8, (Object) null);
                Logger.log$default(Logger.INSTANCE, "showAd fail ---- " + placementId + " no call prepare", (Throwable) null, 2, (Object) null);
            }
            return kotlin.TuplesKt.to(null, "");
        }
        throw new RuntimeException("it is not ui thread");
    }

    /**
     * Returns null unless the placement's fail status allows replacement. The default holder's ad
     * is preferred, and taking it clears the holder's in-flight flag; when the holder has no ad,
     * the fill order is searched.
     */
    public final Pair<String, AdObject> getDefaultAd(String placementId) {
        if (shouldReplaceWithDefault(placementId)) {
            AdLoaderContract loader = getDefaultAdHolder().getAd();
            AdObject adObject = loader == null ? null : loader.getAdObject();
            if (adObject != null) {
                Logger.log$default(Logger.INSTANCE, "getDefaultAD ---- " + placementId + " replace with default AD", (Throwable) null, 2, (Object) null);
                INSTANCE.getDefaultAdHolder().setLoaded(false);
                return new Pair<>("default", adObject);
            }
            Pair<String, AdObject> fallbackAd = getFallbackAd();
            if (fallbackAd != null) {
                Logger.log$default(Logger.INSTANCE, "getDefaultAD ---- " + placementId + " replace with other ad, id = " + fallbackAd.getFirst(), (Throwable) null, 2, (Object) null);
                return fallbackAd;
            }
        }
        return null;
    }

    /**
     * Walks the fill order from the frequency manager and takes the first placement that has an ad
     * object. The result is that fallback id paired with its ad, or null when none has one.
     */
    public final Pair<String, AdObject> getFallbackAd() {
        List<String> fillOrder = AdFrequencyManager.INSTANCE.getFillOrder();
        if (!fillOrder.isEmpty()) {
            for (String fallbackId : fillOrder) {
                AdLoadState fallbackState = placementAds.get(fallbackId);
                AdLoaderContract loader = fallbackState == null ? null : fallbackState.getAd();
                AdObject adObject = loader == null ? null : loader.getAdObject();
                if (adObject != null) {
                    Map<String, AdLoadState> map = placementAds;
                    AdLoadState adLoadState = map.get(fallbackId);
                    // The entry must exist because the ad was just read from it; its in-flight
                    // flag is cleared as the ad is handed out.
                    adLoadState.setLoaded(false);
                    return new Pair<>(fallbackId, adObject);
                }
            }
        }
        return null;
    }

    /**
     * Checks the placement's own loader first. With includeFallback, and only when the fail status
     * allows replacement, it also checks the default holder and then each fill-order placement,
     * returning true on the first ready loader.
     */
    public static final boolean isAdReady(String placementId, boolean includeFallback) {
        AdLoadState adLoadState = placementAds.get(placementId);
        if (adLoadState != null) {
            AdLoaderContract loader = adLoadState.getAd();
            if (loader != null && loader.isReady()) {
                return true;
            }
        }
        if (!includeFallback) {
            return false;
        }
        AdManager adManager = INSTANCE;
        if (adManager.shouldReplaceWithDefault(placementId)) {
            AdLoaderContract defaultLoader = adManager.getDefaultAdHolder().getAd();
            if (defaultLoader != null && defaultLoader.isReady()) {
                return true;
            }
            for (String fallbackId : AdFrequencyManager.INSTANCE.getFillOrder()) {
                AdLoadState fallbackState = placementAds.get(fallbackId);
                if (fallbackState != null) {
                    AdLoaderContract fallbackLoader = fallbackState.getAd();
                    if (fallbackLoader != null && fallbackLoader.isReady()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Bit 2 of the mask marks includeFallback as omitted; unlike the other bridges, the omitted
     * value defaults to true.
     */
    public static boolean isAdReady$default(String placementId, boolean includeFallback, int mask, Object marker) {
        boolean useFallback;
        if ((mask & 2) != 0) {
            useFallback = true;
        } else {
            useFallback = includeFallback;
        }
        return isAdReady(placementId, useFallback);
    }

    /**
     * Frequency-only check, with the second argument left at its default and the third passed as
     * true; no ad state is consulted.
     */
    public static final boolean isAdAvailable(String placementId) {
        return AdFrequencyManager.canShowAdDefault(AdFrequencyManager.INSTANCE, placementId, (String) null, true, 2, (Object) null);
    }

    /**
     * Replacement is allowed only for prepare_loading, prepare_nofill, replace_with_default and
     * waiting_load. Any other status, including a missing one, gives false. The decision is logged
     * on every call.
     */
    public final boolean shouldReplaceWithDefault(String placementId) {
        String failStatus = getFailStatus(placementId);
        List replaceStatuses = kotlin.collections.ArraysKt.asList(new String[]{"prepare_loading", "prepare_nofill", "replace_with_default", "waiting_load"});
        Logger logger = Logger.INSTANCE;
        StringBuilder builder = new StringBuilder();
        builder.append("getDefaultAD ---- ");
        builder.append(placementId);
        builder.append(" status = ");
        builder.append(failStatus);
        builder.append(", ");
        builder.append(CollectionsKt.contains(replaceStatuses, failStatus) ? "should replace" : "don`t need to replace");
        builder.append(" with other ad");
        Logger.log$default(logger, builder.toString(), (Throwable) null, 2, (Object) null);
        return CollectionsKt.contains(replaceStatuses, failStatus);
    }

    /**
     * Success stamps the load time that getAdForShow compares against the cache timeout; a failure
     * keeps the previous stamp.
     */
    public final void notifyPrepareResult(String placementId, boolean success) {
        AdLoadState adLoadState;
        if (success && (adLoadState = placementAds.get(placementId)) != null) {
            adLoadState.setLoadTime(System.currentTimeMillis());
        }
        // The prepare callback is removed before it runs, so it fires once, and a new callback it
        // registers for the same id is kept.
        Function1<Boolean, Unit> callback = prepareCallbacks.get(placementId);
        if (callback != null) {
            prepareCallbacks.remove(placementId);
            callback.invoke(Boolean.valueOf(success));
        }
        Function2 listener = statusCallback;
        if (listener != null) {
            listener.invoke(placementId, Boolean.valueOf(success));
        }
    }

    /**
     * Loads the ad for the configured default placement into the default holder. Nothing happens
     * when no default placement is configured, when the total show count is over its maximum, when
     * the holder already has a load in flight, or when the holder's loader refuses canLoad.
     */
    public static final void loadDefaultAd() {
        AdFrequencyManager adFrequencyManager = AdFrequencyManager.INSTANCE;
        boolean isEmpty = true;
        String defaultPlacement = adFrequencyManager.getDefaultPlacement();
        if (defaultPlacement.length() != 0) {
            isEmpty = false;
        }
        if (!isEmpty) {
            if (adFrequencyManager.isMoreThanMaxCount()) {
                Logger.log$default(Logger.INSTANCE, "loadDefaultAd ---- show count more than total max config", (Throwable) null, 2, (Object) null);
                return;
            }
            AdManager adManager = INSTANCE;
            AdLoaderContract loader = adManager.getDefaultAdHolder().getAd();
            // The loader is created and bound to the default holder only on first use; later calls
            // reuse it.
            if ((loader == null || loader.canLoad()) && !adManager.getDefaultAdHolder().isLoaded()) {
                if (adManager.getDefaultAdHolder().getAd() == null) {
                    AdLoaderContract defaultLoader = INSTANCE.createAd(AppContext.getContext(), defaultPlacement);
                    if (defaultLoader == null) {
                        Logger.log$default(Logger.INSTANCE, "loadDefaultAd ---- get default adLoader fail", (Throwable) null, 2, (Object) null);
                        return;
                    }
                    INSTANCE.bindLoadListener(defaultPlacement, defaultLoader, adManager.getDefaultAdHolder());
                    adManager.getDefaultAdHolder().setAd(defaultLoader);
                }
                adManager.getDefaultAdHolder().setLoaded(true);
                loadAd$default(adManager, adManager.getDefaultAdHolder(), defaultPlacement, (AdLoadParams) null, 4, (Object) null);
                return;
            }
            Logger.log$default(Logger.INSTANCE, "loadDefaultAd ---- default ad do not need to load", (Throwable) null, 2, (Object) null);
        }
    }

    /**
     * Reports start_load, then loads only when the state's loader accepts canLoad, first stamping
     * the start time that PrepareLoadListener passes to its reports. With no loader, nothing loads
     * and no result is notified; with a loader that refuses, the prepare fails at once.
     */
    public final void loadAd(AdLoadState adLoadState, String placementId, AdLoadParams adLoadParams) {
        AdReporter.reportTiming$default(AdReporter.INSTANCE, "start_load", placementId, (String) null, 0L, 12, (Object) null);
        Logger.log$default(Logger.INSTANCE, "prepare ---- act start load " + placementId, (Throwable) null, 2, (Object) null);
        AdLoaderContract loader = adLoadState.getAd();
        if (loader != null) {
            boolean canLoad = loader.canLoad();
            if (canLoad) {
                adLoadState.setLoadStartTime(System.currentTimeMillis());
                loader.load(adLoadParams);
            } else if (!canLoad) {
                INSTANCE.notifyPrepareResult(placementId, false);
            }
        }
    }

    /**
     * Bit 4 of the mask marks adLoadParams as omitted and replaces it with null.
     */
    public static void loadAd$default(AdManager adManager, AdLoadState adLoadState, String placementId, AdLoadParams adLoadParams, int mask, Object marker) {
        if ((mask & 4) != 0) {
            adLoadParams = null;
        }
        adManager.loadAd(adLoadState, placementId, adLoadParams);
    }

    /**
     * Each bind creates a fresh PrepareLoadListener, so its show count starts at zero and its
     * results go to the given state and id.
     */
    public final void bindLoadListener(String placementId, AdLoaderContract adLoaderContract, AdLoadState adLoadState) {
        adLoaderContract.setListener(new PrepareLoadListener(placementId, adLoadState));
    }

    public final AdLoadState getDefaultAdHolder() {
        return (AdLoadState) defaultAdHolder$delegate.getValue();
    }

    /**
     * Returns null when no AdLoaderFactory can be resolved; otherwise the factory builds the
     * loader for the placement id.
     */
    public final AdLoaderContract createAd(Context context, String placementId) {
        if (adapterFactory == null) {
            adapterFactory = ServiceProvider.provide(AdLoaderFactory.class);
        }
        AdLoaderFactory factory = adapterFactory;
        if (factory == null) {
            return null;
        }
        return factory.createLoader(context, placementId);
    }

    /**
     * Wraps each id in a Placement with the other constructor arguments left at their defaults,
     * then prepares them in sequence through prepareList.
     */
    public final void prepareAll(List<String> placementIds) {
        ArrayList<Placement> placements = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(placementIds, 10));
        for (String placementId : placementIds) {
            placements.add(new Placement(placementId, null, false, 6, null));
        }
        prepareList(placements);
    }

    /**
     * Every placement is first marked waiting_load and given a state entry. While a placement
     * waits its turn, getAdForShow therefore finds an entry and may replace it with a default or
     * fallback ad.
     */
    public final void prepareList(List<Placement> prepareInfoList) {
        for (Placement placement : prepareInfoList) {
            setFailStatus(placement.getPlacementId(), "waiting_load");
            if (placementAds.get(placement.getPlacementId()) == null) {
                placementAds.put(placement.getPlacementId(), new AdLoadState());
            }
        }
        prepareRecursive(prepareInfoList, 0);
    }

    /**
     * Prepares the placement at index and registers a PrepareChainCallback that prepares index + 1
     * once this result arrives; getOrNull ends the chain past the last index. Example with [a, b]:
     * index 0 prepares a, a's result starts b at index 1, and b's result calls index 2, which does
     * nothing.
     */
    public final void prepareRecursive(List<Placement> prepareInfoList, int index) {
        Logger.log$default(Logger.INSTANCE, "prepareRecursion ---- " + prepareInfoList + ", " + index, (Throwable) null, 2, (Object) null);
        Placement placement = CollectionsKt.getOrNull(prepareInfoList, index);
        if (placement != null) {
            // The callback is registered before prepareInternal because the guards there can
            // report a result synchronously, and that result must already advance the chain.
            prepareCallbacks.put(placement.getPlacementId(), new PrepareChainCallback(placement, prepareInfoList, index));
            prepareInternal(placement.getPlacementId(), placement.getOptions(), placement.isPreload());
        }
    }

    public final void setShowCallback(String placementId, Function1<? super Boolean, Unit> callback) {
        prepareCallbacks.put(placementId, (Function1<Boolean, Unit>) callback);
    }

    public final void setCloseCallback(String placementId, kotlin.jvm.functions.Function0<Unit> callback) {
        closeCallbacks.put(placementId, callback);
    }

    /**
     * After removal the status reads as empty, so the placement no longer allows replacement.
     */
    public final void clearFailStatus(String placementId) {
        failStatuses.remove(placementId);
    }

    public final void setDebugEnabled(boolean enabled) {
        Logger.INSTANCE.setEnabled(enabled);
    }
}
