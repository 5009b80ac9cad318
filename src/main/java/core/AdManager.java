package core;

import android.content.Context;

import loader.AdLoaderContract;
import loader.AdLoaderFactory;

import mirevel.ConfigProvider;

/** The ad mediation service: its placement config and a loader per placement. */
public interface AdManager extends AdLoaderFactory {
    void init(ConfigProvider settings);

    boolean isPlacementAvailable(String placementId);

    AdLoaderContract createAdLoader(Context context, String placementId);

    @Override
    default AdLoaderContract createLoader(Context context, String placementId) {
        return createAdLoader(context, placementId);
    }
}
