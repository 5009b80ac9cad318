// Stand-in for the Amazon WhisperLink SDK's network change receiver (com.amazon.whisperlink.port.
// android.listener.NetworkStateChangeListener), which no registry serves: a receiver of the
// connectivity and Wi-Fi broadcasts (getIntentFilter()).
package com.amazon.whisperlink.port.android.listener;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public abstract class NetworkStateChangeListener extends BroadcastReceiver {
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }
}
