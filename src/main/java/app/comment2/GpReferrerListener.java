/*
 * Holds a referrer pushed in from outside through onReferrerReceived and caches it under
 * key_gp_referrer_info. It dispatches the referrer once both onStart has run and a referrer has
 * arrived in this process, whichever of the two happens second.
 */
package app.comment2;

import android.text.TextUtils;

import analytics.EventTracker;
import app.datasource.ReferrerSource;
import app.log.PLog;
import app.util6.CampaignPrefs;

public class GpReferrerListener extends BaseInstallReferrer implements ReferrerSource {
    public boolean isStarted;
    public boolean received;

    @Override
    public void onStart() {
        isStarted = true;
        // received must be true, so a referrer restored only by loadCache is never dispatched
        // here; it is served only through getSource.
        if (dispatcher != null && installInfo != null && received) {
            dispatcher.onResult(installInfo);
        }
    }

    @Override
    public int getStatusCode() {
        return 60002;
    }

    @Override
    public void loadCache() {
        String referrer = CampaignPrefs.getString("key_gp_referrer_info", "");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        setReferrer(referrer);
    }

    public void onReferrerReceived(String referrer) {
        // Empty referrers are ignored and do not set received.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        received = true;
        PLog.verbose("GpReferrer", "onReceive: referrer: " + referrer + ", isStarted: " + isStarted + ", dispatcher: " + dispatcher + ", parser: " + installInfo);
        EventTracker.event("gp_referrer").put("referrer", referrer).send();
        CampaignPrefs.putString("key_gp_referrer_info", referrer);
        setReferrer(referrer);
        // Once started, each non-empty call dispatches again, even for a repeated referrer.
        if (isStarted && dispatcher != null && installInfo != null) {
            dispatcher.onResult(installInfo);
        }
    }
}
