/*
 * Confirm callback for deleting one history tag: it reports a delete_item event, then asks the
 * fragment's view model to remove that search key; a null key throws before the delete.
 */
package com.raldebex.player.search.fragment

import app.ads.StatsReporter

class DeleteHistoryItemAction(private val fragment: SearchFragment, private val searchKey: String?) : () -> Unit {
    override fun invoke() {
        StatsReporter.getInstance().reportEvent("search_history_clear", "act", "delete_item")
        fragment.vm().deleteSearchHistoryBySearchKey(searchKey!!)
    }
}
