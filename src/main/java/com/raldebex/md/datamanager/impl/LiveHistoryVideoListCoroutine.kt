/*
 * Asks the shared manager to reload its video list and does nothing else.
 */
package com.raldebex.md.datamanager.impl

internal class LiveHistoryVideoListCoroutine {
    fun run() {
        VideoDataManager.refreshVideoList();
    }
}
