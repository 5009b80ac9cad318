package tracking

import analytics.ServiceLocator

/** Reports where an ad was blocked by the frequency rules, and why. */
object AdEventTracker {
    fun track(from: String, action: String, placementId: String, reason: String) {
        ServiceLocator.getService("ad_frequency").putString("from", from).putString("act", action)
            .putString("placement_id", placementId).putString("reason", reason).apply()
    }
}
