/*
 * Launches an IO coroutine that reloads home videos after a short delay, then starts the database
 * refresh.
 */
package com.raldebex.md.datamanager.impl

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scope.IoScopeHolder

object InitLauncher : (() -> Unit) {
    override fun invoke() {
        IoScopeHolder.ioScope.launch {
            delay(500L)
            VideoDataManager.reloadHomeVideos("video_ext_sdcard")
            // Waits for homeJob, if non-null, so startDbRefresh begins only after that load ends.
            VideoDataManager.homeJob?.join()
            VideoDataManager.startDbRefresh()
        }
    }
}
