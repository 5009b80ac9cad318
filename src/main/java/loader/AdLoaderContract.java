package loader;

import ads.AdObject;

import com.raldebex.ad.mediator.entity.AdPlacement;

/** Loads the ads of one placement and queues them until they are taken. */
public interface AdLoaderContract {
    void loadAd();

    void requestLoad(AdLoadParams loadParams);

    /** Takes the oldest queued ad, or null. */
    AdObject pollAd();

    default AdObject getAd() {
        return pollAd();
    }

    default AdObject getAdObject() {
        return pollAd();
    }

    boolean hasAd();

    /** A placement that holds no ad may load one. */
    default boolean canLoad() {
        return !hasAd();
    }

    default boolean isReady() {
        return hasAd();
    }

    default void load(AdLoadParams loadParams) {
        requestLoad(loadParams);
    }

    boolean isAdQueueEmpty();

    void resetPlacementInfo2(AdPlacement placement, String versionCode);

    void setListener(Listener listener);

    /**
     * Hears a loader's results. Listeners name the same event differently (error, load failed or
     * load error; loaded, ad loaded or load success; shown/closed or a state change): each name
     * reads through to the next, so a listener overrides the one it knows.
     */
    interface Listener {
        default void onError(int errorCode, String msg) {
            onLoadFailed(errorCode, msg);
        }

        default void onLoadFailed(int errorCode, String msg) {
            onLoadError(errorCode, msg);
        }

        default void onLoadError(int errorCode, String msg) {
        }

        default void onLoaded() {
            onAdLoaded();
        }

        default void onAdLoaded() {
            onLoadSuccess();
        }

        default void onLoadSuccess() {
        }

        default void onClicked(AdObject adObject) {
        }

        default void onStateChanged(AdObject adObject, boolean isShow) {
            if (isShow) {
                onAdShown(adObject);
            } else {
                onAdClosed(adObject, false);
            }
        }

        default void onAdShown(AdObject adObject) {
        }

        default void onAdClosed(AdObject adObject, boolean completed) {
            onAdFinished(adObject, completed);
        }

        default void onAdFinished(AdObject adObject, boolean clicked) {
        }
    }
}
