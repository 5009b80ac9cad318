package app.ads;

import android.app.Activity;

import androidx.compose.runtime.internal.StabilityInferred;

import loader.AdLoadParams;
import adapi.IAdManager;

import adsdk.AdSdk;

import app.billing.BillingManager;

import com.raldebex.player.common.init.AdTask;

import app.audioplayer.ActivityStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CancellableContinuationImpl;

import app.log.PLog;

import nn.p_2;

import analytics.ServiceProvider;

@StabilityInferred(parameters = 0)
public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();

    public static final bn.f_2 adManagerLazy =
            bn.h_2.b(AdManagerFactory.INSTANCE);

    /**
     * LinkedHashMap keeps the placements in insertion order when iterated.
     */
    public static final Map<String, AdLoadParams> pendingPlacements =
            new LinkedHashMap();

    private static final class AdManagerFactory extends nn.q_2<IAdManager> implements mn.a_2<IAdManager> {
        public static final AdManagerFactory INSTANCE = new AdManagerFactory();

        public AdManagerFactory() {
            super(0);
        }

        @Override
        public final IAdManager invoke() {
            // Looks up the IAdManager implementation from ServiceProvider each time invoke runs.
            return ServiceProvider.provide(IAdManager.class);
        }
    }

    /**
     * Bit 2 of mask marks the callback as omitted, so null is passed instead. For example, mask 2
     * drops it and mask 0 keeps it. Marker is ignored.
     */
    public static boolean showAd$default(AdManager adManager, String placementId, mn.a_2 callback, int mask, Object marker) {
        return adManager.showAd(placementId, (mask & 2) != 0 ? null : callback);
    }

    public void na_getter_placeholder_removed_marker() {
    }
}
