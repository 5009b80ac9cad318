// Stand-in for the Amazon WhisperLink SDK's Android network listener (com.amazon.whisperlink.
// platform.GenericAndroidNetworkStateChangeListener), which no registry serves: each connectivity
// change is handed to the platform manager of this process (on the given handler's thread), which
// passes it on to the registrar's discovery.
package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;

import app.network.DiscoveryRecordListener;
import connectivity.NetworkFeature;

public class GenericAndroidNetworkStateChangeListener extends NetworkStateChangeListener implements DiscoveryRecordListener {
    public final Context context;
    public final Handler handler;
    public final NetworkFeature network;

    public GenericAndroidNetworkStateChangeListener(Context context, Handler handler, NetworkFeature network) {
        this.context = context;
        this.handler = handler;
        this.network = network;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlatformManager manager = PlatformManager.instance;
        if (manager != null) {
            manager.onNetworkEvent(this);
        }
    }
}
