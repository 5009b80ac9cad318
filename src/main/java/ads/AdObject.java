package ads;

/**
 * One loaded ad of the mediation layer, whatever its network and format. Network adapters name
 * the same facts differently (type, adType or format; provider, platform or network; package name
 * or SDK package; raw ad or ad object; ...): each name reads through to the others, so an adapter
 * overrides the one it knows and every caller reads the same value.
 */
public interface AdObject {
    String getAction();

    String getUniqueId();

    default String getType() {
        return null;
    }

    default String getAdType() {
        return getType();
    }

    default String getFormat() {
        return getAdType();
    }

    default String getProvider() {
        return null;
    }

    default String getPlatform() {
        return getProvider();
    }

    default String getAdPlatform() {
        return getPlatform();
    }

    default String getNetwork() {
        return getAdPlatform();
    }

    default String getPackageName() {
        return null;
    }

    default String getSdkPackage() {
        return getPackageName();
    }

    /** The ad network's SDK package, which decides how the ad view is decorated. */
    default String getNetworkName() {
        return getSdkPackage();
    }

    default Object getRawAd() {
        return null;
    }

    default Object getAdObject() {
        return getRawAd();
    }

    default String getSource() {
        return "";
    }

    default String getLabel() {
        return getSource();
    }

    default String getTag() {
        return getLabel();
    }

    default String getClickUrl() {
        return null;
    }

    default loader.AdInfo getExtras() {
        return null;
    }

    default loader.AdInfo buildAdInfo() {
        return getExtras();
    }

    default loader.AdInfo buildAd() {
        return buildAdInfo();
    }

    default loader.AdInfo getAdInfo() {
        return buildAd();
    }

    default String getDescription() {
        return getNetwork() + "/" + getFormat() + "/" + getUniqueId();
    }
}
