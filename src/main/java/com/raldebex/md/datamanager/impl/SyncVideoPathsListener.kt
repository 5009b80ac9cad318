/*
 * Handles a batch of videos reported as missing. It notifies the optional configured listener on
 * the caller's thread, then on the IO scope reloads those videos and removes their paths from the
 * folder entries.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch
import media2.MediaConfig
import scope.IoScopeHolder

class SyncVideoPathsListener(private val config: MediaConfig.VideoConfig) :
    (List<VideoInfo>) -> Unit {
    override fun invoke(videos: List<VideoInfo>) {
        config.onVideoNoExistListener?.invoke(videos)
        IoScopeHolder.ioScope.launch {
            val vdm = VideoDataManager
            vdm.reloadVideos(*videos.toTypedArray())
            // Videos with a null path are skipped here.
            vdm.getFolderEntries()
                .removePaths(videos.mapNotNull { it.path })
        }
    }
}
