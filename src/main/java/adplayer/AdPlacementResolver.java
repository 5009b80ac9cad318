/*
 * Chooses the ad placement id for two spots from an optional DeeplinkBean. Each method asks the
 * bean for an id under its own key and falls back to a fixed default when the bean is null or
 * returns null. The shared INSTANCE holds no state.
 */
package adplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import app.download2.DeeplinkBean;

/**
 * 广告位读取集中管理。
 */
@StabilityInferred(parameters = 0)
public final class AdPlacementResolver {
    public static final AdPlacementResolver INSTANCE = new AdPlacementResolver();

    /**
     * 视频外暂停原生广告位，未配置时为 download_native。
     */
    public final String getPauseNativePlacement(final DeeplinkBean bean) {
        String placement = "download_native";
        if (bean != null) {
            // Only a null result keeps the default; any non-null string returned here replaces it.
            String configured = bean.getPlacementId("outvideo_pause_native");
            if (configured != null) {
                placement = configured;
            }
        }
        return placement;
    }

    /**
     * 视频外退出插屏广告位，未配置时为 download_dialog_interstitial。
     */
    public final String getExitInterstitialPlacement(final DeeplinkBean bean) {
        String placement = "download_dialog_interstitial";
        if (bean != null) {
            String configured = bean.getPlacementId("outvideo_exit_interstitial");
            if (configured != null) {
                placement = configured;
            }
        }
        return placement;
    }
}
