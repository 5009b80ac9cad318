/*
 * Cancel callback for the single-item delete dialog; it reports the same cancel event as the
 * clear-all dialog.
 */
package com.raldebex.player.search.fragment

import app.ads.StatsReporter

object CancelDeleteHistoryAction: () -> Unit {
    override fun invoke() {
        StatsReporter.getInstance().reportEvent("search_history_clear", "act", "cancel")
    }
}
