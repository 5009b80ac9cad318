/*
 * Uri-change callback that reloads home videos on the IO scope.
 */
package com.raldebex.md.datamanager.impl

import android.net.Uri
import kotlinx.coroutines.launch
import scope.IoScopeHolder

object VideoUriChangeListener : (Uri?) -> Unit {
    override fun invoke(updatedUri: Uri?) {
        val manager = VideoDataManager
        // Returns only when the manager is operating and needsStoragePermission is true; either
        // condition alone still reloads.
        if (manager.operating && manager.needsStoragePermission()) return
        IoScopeHolder.ioScope.launch { VideoDataManager.reloadHomeVideos("home_video_observer") }
    }
}
