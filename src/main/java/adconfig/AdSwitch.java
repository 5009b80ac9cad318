package adconfig;

import analytics.ServiceProvider;
import core.AdManager;

/**
 * Whether an ad placement is switched on: the ad mediation config names it.
 */
public final class AdSwitch {
    private AdSwitch() {
    }

    public static boolean isEnabled(String placementId) {
        AdManager manager = ServiceProvider.provide(AdManager.class);
        return manager != null && manager.isPlacementAvailable(placementId);
    }
}
