/*
 * Reacts to connectivity broadcasts by updating AppEventHub. When online it stores the network
 * type as the tag, sets the flag to whether that tag equals "wifi" and calls notifyTagChanged.
 * Otherwise it stores "not_net", clears the flag and calls notifyStateChanged.
 */
package com.valvatec.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.events.AppEventHub;

import app.util2.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitor$registerNetworkChange$1 extends BroadcastReceiver {
    /**
     * Must be assigned before the first broadcast, because onReceive queries this field rather
     * than its own context argument.
     */
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppEventHub hub = AppEventHub.INSTANCE;
        if (hub.isOnline(this.context)) {
            String netType = NetworkUtils.getNetworkType(this.context);
            Intrinsics.checkNotNullExpressionValue(netType, "NetworkUtil.getNetworkType(context)");
            AppEventHub.setTag(hub, netType);
            AppEventHub.setFlag(hub, Intrinsics.areEqual(AppEventHub.getTag(hub), "wifi"));
            hub.notifyTagChanged();
        } else {
            AppEventHub.setTag(hub, "not_net");
            AppEventHub.setFlag(hub, false);
            hub.notifyStateChanged();
        }
    }
}
