/*
 * Holds an install referrer string and a cache type, which the speed-up helpers compare with
 * "download" and "play", and turns them into ad placement ids. The referrer is parsed lazily into
 * a parameter map. That map feeds both the ad request params and the key used to look up
 * placements in the "ad_deeplink_placement_control" config section. resolvePlacementId reads
 * config only, while getPlacementId also requires the ad to be loaded and caches each hit per
 * placement in placementCache. extras is a free-form mutable map that other helpers fill and read.
 */
package app.download2;

import androidx.compose.runtime.internal.StabilityInferred;

import loader.AdLoadParams;
import app.ads.AdManager;
import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.log.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

/**
 * @param cacheType 下载/播放
 */
@StabilityInferred(
        parameters = 0
)
public final class DeeplinkBean {
    public final String referrer;
    public final String cacheType;
    /**
     * Starts empty and stays mutable; setSource writes "from" and "pageFrom" here, and
     * trackSpeedUpEvent reads them back.
     */
    public final Map<String,String> extras;
    public final Lazy referrerParams$delegate;
    public final Lazy requestParams$delegate;
    /**
     * Maps a placement name to an id that was loaded when it was first resolved. Misses are not
     * stored, so a later call tries again.
     */
    public final Map<String,String> placementCache;

    public DeeplinkBean(String referrer, String cacheType) {
        Intrinsics.checkNotNullParameter(cacheType, "cacheType");
        this.referrer = referrer;
        this.cacheType = cacheType;
        extras = new LinkedHashMap<>();
        referrerParams$delegate = LazyKt.lazy(new ReferrerParamsProvider());
        requestParams$delegate = LazyKt.lazy(new RequestParamsProvider());
        placementCache = new LinkedHashMap<>();
    }

    public final String getReferrer() {
        return referrer;
    }

    public final String getCacheType() {
        return cacheType;
    }

    public final Map<String,String> getExtras() {
        return extras;
    }

    public final Map<String,String> getReferrerParams() {
        return (Map<String,String>) referrerParams$delegate.getValue();
    }

    public final AdLoadParams getRequestParams() {
        return (AdLoadParams) requestParams$delegate.getValue();
    }

    /**
     * A cached id is returned without checking AdManager.isLoaded again. On a miss, the id from
     * resolvePlacementId is kept only if AdManager reports it loaded; otherwise the method returns
     * null and caches nothing.
     */
    public final String getPlacementId(String placement) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        String placementId = placementCache.get(placement);
        if (placementId == null) {
            String resolvedId = resolvePlacementId(placement);
            if (!AdManager.isLoaded(resolvedId)) {
                resolvedId = null;
            }

            if (resolvedId == null) {
                placementId = null;
            } else {
                placementCache.put(placement, resolvedId);
                placementId = resolvedId;
            }
        }
        return placementId;
    }

    /**
     * Looks up the key utm_source + "_" + utm_campaign in this placement's section, then falls
     * back to utm_source alone when the first lookup is empty. For example, utm_source=fb with
     * utm_campaign=c1 tries "fb_c1" and then "fb". With no referrer, both values are null, and
     * string concatenation turns them into the keys "null_null" and "null".
     */
    public final String resolvePlacementId(String placement) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        Map<String,String> sourceParams = getReferrerParams();
        String placementId = null;
        String utmSource;
        if (sourceParams == null) {
            utmSource = null;
        } else {
            utmSource = sourceParams.get("utm_source");
        }

        Map<String,String> campaignParams = getReferrerParams();

        String utmCampaign;
        if (campaignParams == null) {
            utmCampaign = null;
        } else {
            utmCampaign = campaignParams.get("utm_campaign");
        }

        ConfigSection section = ConfigManager.instance.getSection("ad_deeplink_placement_control", placement);
        String configKey = utmSource + '_' + utmCampaign;
        String campaignPlacementId = section.getString(configKey, "");
        int hasCampaignPlacement;
        // An empty string leaves placementId null, which triggers the source-only fallback below.
        if (campaignPlacementId.length() > 0) {
            hasCampaignPlacement = 1;
        } else {
            hasCampaignPlacement = 0;
        }

        if (hasCampaignPlacement != 0) {
            placementId = campaignPlacementId;
        }

        // Fall back to the placement configured for the source alone
        if (placementId == null) {
            configKey = String.valueOf(utmSource);
            placementId = section.getString(configKey, "");
        }

        // configKey holds whichever key produced the result, so the log shows the fallback key
        // when that key was used.
        String message = "getPlacementId -> placement=" + placement + ", result=" + configKey + ':' + placementId;
        PLog.debug("SpeedUpDeeplink", message);
        return placementId;
    }

    /**
     * Equality and hashCode use only referrer and cacheType; extras and the placement cache do not
     * affect them.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeeplinkBean)) {
            return false;
        }
        DeeplinkBean otherBean = (DeeplinkBean)other;
        if (!Intrinsics.areEqual(this.referrer, otherBean.referrer)) {
            return false;
        }
        return Intrinsics.areEqual(this.cacheType, otherBean.cacheType);
    }

    public int hashCode() {
        String referrerValue = this.referrer;
        int referrerHash;
        if (referrerValue == null) {
            referrerHash = 0;
        } else {
            referrerHash = referrerValue.hashCode();
        }
        // A null referrer hashes as 0, so a null referrer with cacheType "play" gives exactly
        // "play".hashCode().
        return referrerHash * 31 + this.cacheType.hashCode();
    }

    public String toString() {
        return "DeeplinkBean(referrer=" + this.referrer + ", cacheType=" + this.cacheType + ')';
    }

    /** Parses the referrer query string ("k=v&k2=v2") into a mutable map that also holds the raw referrer. */
    private final class ReferrerParamsProvider extends Lambda<Map<String,String>> implements Function0<Map<String,String>> {
        public ReferrerParamsProvider() {
            super(0);
        }

        @Override
        public final Map<String,String> invoke() {
            String referrerText = getReferrer();
            if (referrerText == null) {
                return null;
            }
            // Pieces without "=" are dropped next, so "utm_source=fb&x&utm_campaign=c1" keeps two
            // pairs.
            Iterable parts = StringsKt.split(referrerText, new String[]{"&"}, false, 0);
            if (parts == null) {
                return null;
            }
            ArrayList keyValues = new ArrayList();
            Iterator iterator = parts.iterator();

            Object item;
            while(iterator.hasNext()) {
                item = iterator.next();
                if (StringsKt.contains((String)item, "=", false)) {
                    keyValues.add(item);
                }
            }

            int size = kotlin.collections.CollectionsKt.collectionSizeOrDefault(keyValues, 10);

            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(size), 16);
            Map params = new LinkedHashMap(capacity);
            iterator = keyValues.iterator();

            while(iterator.hasNext()) {
                Object keyValueText = iterator.next();
                // The key is the text before the first "=" and the value is the text after the
                // last one, so "a=b=c" maps a to c. A repeated key keeps its last value.
                List keyValue = StringsKt.split((String)keyValueText, new String[]{"="}, false, 0);
                Pair pair = TuplesKt.to(CollectionsKt.first(keyValue), CollectionsKt.last(keyValue));
                params.put(pair.getFirst(), pair.getSecond());
            }

            Map mutableParams = MapsKt.toMutableMap(params);
            if (mutableParams == null) {
                return null;
            }
            // This is put in after parsing, so any "referrer" query parameter is replaced by the
            // whole raw referrer string.
            mutableParams.put("referrer", getReferrer());
            return (Map<String,String>)mutableParams;
        }
    }

    private final class RequestParamsProvider extends Lambda<AdLoadParams> implements Function0<AdLoadParams> {
        public RequestParamsProvider() {
            super(0);
        }

        @Override
        public final AdLoadParams invoke() {
            // Copies every referrer parameter into the ad request, including the raw "referrer"
            // entry. With no referrer, the builder is built empty.
            AdLoadParams.Builder builder = new AdLoadParams.Builder();
            Map<String,String> referrerParams = getReferrerParams();
            if (referrerParams != null) {
                Iterator<Map.Entry<String,String>> iterator = referrerParams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String,String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.put(key, value);
                }
            }

            return builder.build();
        }
    }

}
