/*
 * Helpers that apply config-driven speed-up rules to a DeeplinkBean based on its cache type.
 * "download" and "play" each pick their own reward ad key, cache speed key, coin key and event
 * type, and any other type gives null, 0 or no event. Reward availability comes from
 * DeeplinkBean.getPlacementId, which also requires the ad to be loaded, while hasInterstitialAd
 * checks configured placements only. setSource stores the "from" and "pageFrom" values that
 * trackSpeedUpEvent later attaches to each report.
 */
package app.download2;

import app.billing.BillingManager;
import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.log.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeeplinkKt {

    /**
     * Resolved on the first getDownloadStyle call; config changes after that are not seen.
     */
    public static final Lazy downloadStyle = LazyKt.lazy(SpeedUpStyleFactory.INSTANCE);

    /**
     * Returns true when "app_back_interstitial" has a non-empty configured id or, failing that,
     * "deeplink_app_open_ad" does. Whether the ad is loaded is not checked here.
     */
    public static final boolean hasInterstitialAd(DeeplinkBean deeplinkBean) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        boolean hasPlacement;

        String placementId = deeplinkBean.resolvePlacementId("app_back_interstitial");
        if (placementId.length() > 0) {
            hasPlacement = true;
        } else {
            hasPlacement = false;
        }

        if (!hasPlacement) {
            placementId = deeplinkBean.resolvePlacementId("deeplink_app_open_ad");
            if (placementId.length() > 0) {
                hasPlacement = true;
            } else {
                hasPlacement = false;
            }

            if (!hasPlacement) {
                return false;
            }
        }

        return true;
    }

    public static final long getDefaultSpeed(DeeplinkBean deeplinkBean) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        // Entitled users get 0 before any config or ad lookup runs.
        if (BillingManager.isEntitled()) {
            return 0L;
        }
        String cacheSpeedKey = null;
        String cacheType = deeplinkBean.getCacheType();

        if (Intrinsics.areEqual(cacheType, "download")) {
            cacheSpeedKey = "download_cache_speed";
        } else if (Intrinsics.areEqual(cacheType, "play")) {
            cacheSpeedKey = "play_cache_speed";
        }

        // A speed is returned only when the cache type is known and a reward placement resolved to
        // a loaded ad. That lookup may also fill the bean's placement cache.
        if (getRewardPlacementId(deeplinkBean) == null || cacheSpeedKey == null) {
            return 0L;
        }

        long speed = ConfigManager.instance.getSection("speed_control", cacheSpeedKey).getLong("default", 0L);

        PLog.debug("SpeedUpDeeplink", "getSpeedByDefault, speed=" + speed);
        // The configured value is multiplied by 1024, so a "default" of 300 returns 307200; a
        // missing value gives 0.
        return speed * 1024;
    }

    public static final String getDownloadStyle() {
        return (String) downloadStyle.getValue();
    }

    public static final DeeplinkBean createDownload(String referrer) {
        return new DeeplinkBean(referrer, "download");
    }

    public static final DeeplinkBean createPlay(String referrer) {
        return new DeeplinkBean(referrer, "play");
    }

    /**
     * Returns null for types other than "download" and "play", and also when no loaded placement
     * is found for the reward key.
     */
    public static final String getRewardPlacementId(DeeplinkBean deeplinkBean) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        String cacheType = deeplinkBean.getCacheType();
        String adKey;

        if (Intrinsics.areEqual(cacheType, "download")) {
            adKey = "download_speed_up_reward";
        } else {
            if (!Intrinsics.areEqual(cacheType, "play")) {
                return null;
            }

            adKey = "play_speed_up_reward";
        }

        return deeplinkBean.getPlacementId(adKey);
    }

    public static final Integer getSpeedUpCoins(DeeplinkBean deeplinkBean) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        ConfigSection section = ConfigManager.instance.getSection("speed_control", "speed_up");
        String cacheType = deeplinkBean.getCacheType();
        String coinsKey;
        int coins;

        if (Intrinsics.areEqual(cacheType, "download")) {
            coinsKey = "download_speed_up_coins";
            coins = section.getInt(coinsKey, 200);
        } else if (Intrinsics.areEqual(cacheType, "play")) {
            coinsKey = "play_speed_up_coins";
            coins = section.getInt(coinsKey, 200);
        } else {
            // -1 marks an unknown cache type, so the check below returns null. A configured
            // negative count, such as -5, also yields null.
            coins = -1;
        }

        Integer result = coins;
        return result.intValue() < 0 ? null : result;
    }

    public static final void trackSpeedUpEvent(DeeplinkBean deeplinkBean, final String act, final String page, final String object) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        Intrinsics.checkNotNullParameter(act, "act");

        String cacheType = deeplinkBean.getCacheType();
        String type;

        if (Intrinsics.areEqual(cacheType, "download")) {
            type = "download_speed_up";
        } else {
            if (!Intrinsics.areEqual(cacheType, "play")) {
                return;
            }

            type = "play_speed_up";
        }

        // from and page_from are null when setSource was never called on this bean.
        CommonExtKt.reportAction("speed_action", TuplesKt.to("type", type), TuplesKt.to("act", act), TuplesKt.to("page", page), TuplesKt.to("object", object), TuplesKt.to("from", deeplinkBean.getExtras().get("from")), TuplesKt.to("page_from", deeplinkBean.getExtras().get("pageFrom")));
    }

    // Applies the default value of the optional "object" argument
    public static void trackSpeedUpEvent$default(DeeplinkBean deeplinkBean, String act, String page, String object, int mask, Object marker) {
        // The 4 bit marks the third optional argument, object, as omitted, so it becomes null.
        if ((mask & 4) != 0) {
            object = null;
        }

        trackSpeedUpEvent(deeplinkBean, act, page, object);
    }

    public static final void setSource(DeeplinkBean deeplinkBean, String from, String pageFrom) {
        Intrinsics.checkNotNullParameter(deeplinkBean, "<this>");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(pageFrom, "pageFrom");
        deeplinkBean.getExtras().put("pageFrom", pageFrom);
        deeplinkBean.getExtras().put("from", from);
    }

    // Applies the default values of the optional "from" and "pageFrom" arguments
    public static void setSource$default(DeeplinkBean deeplinkBean, String from, String pageFrom, int mask, Object marker) {
        // The 1 bit omits from and the 2 bit omits pageFrom, and each omitted value becomes an
        // empty string; mask 3 stores "" for both.
        setSource(deeplinkBean, (mask & 1) != 0 ? "" : from, (mask & 2) != 0 ? "" : pageFrom);
    }

    public static final class SpeedUpStyleFactory extends Lambda<String> implements Function0<String> {
        public static final SpeedUpStyleFactory INSTANCE = new SpeedUpStyleFactory();

        @Override
        public final String invoke() {
            ConfigSection section = ConfigManager.instance.getSection("speed_control", "speed_up");
            // Falls back to "only_ad_speed_up" when the section has no style set.
            return section.getString("download_speed_up_style", "only_ad_speed_up");
        }

        public SpeedUpStyleFactory() {
            super(0);
        }
    }
}
