/*
 * Tracks ad start-up state in static flags and reacts to connectivity broadcasts. init runs once:
 * it stores IdleInitializer as the pending action and initializes the ad player. It does not
 * invoke that action; a caller fetches it through getPendingAction. When the action runs, it sets
 * ready and later registers networkReceiver.
 */
package com.raldebex.player.common.init;

import adplayer.AdPlayerManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.AdManager;
import app.context.AppContext;
import app.download2.CommonExtKt;
import app.navigation.DownloadTaskFacade;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class AdTask {

    public static final AdTask INSTANCE = new AdTask();

    /**
     * Null until init runs, then IdleInitializer.INSTANCE.
     */
    public static Function0<Unit> getStarted = null;
    /**
     * Set by IdleInitializer when the pending action runs and read through isReadyValue. It is
     * separate from getReady, which only records that init was called.
     */
    public static boolean ready = false;
    /**
     * Guard for init, returned by isReady; once true, later init calls return at once.
     */
    public static boolean getReady = false;

    public static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            if (Intrinsics.areEqual("android.net.conn.CONNECTIVITY_CHANGE", intent.getAction())) {
                NetworkInfo networkInfo = (NetworkInfo) CommonExtKt.getParcelableExtraSafe(intent, "networkInfo");
                // Types 1 and 0 are the platform's Wi-Fi and mobile network types. Only a
                // connected, available network of those two types counts as connect.
                if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable() && (networkInfo.getType() == 1 || networkInfo.getType() == 0)) {
                    AdManager.INSTANCE.loadAd("invideo_exit_interstitial");
                    DownloadTaskFacade.getLogger("net_change").put("obj", "connect").send(1);
                    return;
                }
                // Also reached when the networkInfo extra is missing or the network is connected
                // through another type.
                DownloadTaskFacade.getLogger("net_change").put("obj", "disconnect").send(1);
            }
        }
    };

    public final Function0<Unit> getPendingAction() {
        return getStarted;
    }

    public final void init() {
        if (getReady) {
            return;
        }
        getReady = true;
        getStarted = IdleInitializer.INSTANCE;
        AdPlayerManager.INSTANCE.initAdPlayer();
    }

    public final boolean isReady() {
        return getReady;
    }

    public final boolean isReadyValue() {
        return ready;
    }

    public final void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context. It is called from IdleInitializer's idle handler,
        // so broadcasts arrive only after that step.
        AppContext.getContext().registerReceiver(networkReceiver, intentFilter);
    }

    public final void setReady(boolean z) {
        ready = z;
    }
}
