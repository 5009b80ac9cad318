/*
 * Handles the Google Play install broadcast: it logs the intent's referrer extra, hands it to the
 * InstallManager singleton, then reports it through the get_gp_refere service.
 */
package com.raldebex.ch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import analytics.ServiceLocator;

import app.comment2.InstallManager;
import app.log.PLog;

public class GpReferrerBroadcastReceiver extends BroadcastReceiver {
    public static    String TAG = "GpReferrerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PLog.verbose(TAG,"Received Google play install event >>>>>>");
        Bundle extras = intent.getExtras();
        // Stays empty when the intent has no extras; the report below still runs with an empty
        // referer, but InstallManager is not called.
        String $inputSrc = "";
        if (extras != null) {
            $inputSrc = extras.getString("referrer");

            PLog.verbose(TAG, "Received referrer is = " + $inputSrc);

            ((InstallManager) InstallManager.getInstance()).onReferrerReceived($inputSrc);
        }


        ServiceLocator.getService("get_gp_refere").put("referer", $inputSrc).report();

    }

}
