/*
 * Stats callback for cancelling the clear-all history dialog; it reports a cancel event.
 */
package com.raldebex.player.search.fragment

import app.ads.StatsReporter

object CancelClearHistoryAction : () -> Unit {
    override fun invoke() {
        StatsReporter.getInstance().reportEvent("search_history_clear", "act", "cancel")
    }
}
