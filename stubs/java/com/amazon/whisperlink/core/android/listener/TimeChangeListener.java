// Stand-in for the Amazon WhisperLink SDK's clock change receiver (com.amazon.whisperlink.core.
// android.listener.TimeChangeListener), which no registry serves: told when the clock or time zone
// is set; the platform here keeps nothing that depends on the time, so it only logs the change.
package com.amazon.whisperlink.core.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.whisperlink.util.Log;

public class TimeChangeListener extends BroadcastReceiver {
    /** The broadcasts it is registered for. */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("TimeChangeListener", "Time changed: " + intent.getAction());
    }
}
