/*
 * Deletes videos through the repository and passes the result to the caller on the main thread. It
 * then refreshes their parent folders, reloads the entries whose paths are still valid, and logs a
 * delete event with elapsed time and count. The operating flag is cleared in finally, whether or
 * not a step throws.
 */
package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import androidx.fragment.app.FragmentActivity
import util.CacheHelper
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ignore.MediaPrefs

internal class DeleteVideosCoroutine(
    private val activity: FragmentActivity,
    private val infos: Array<out VideoInfo>,
    private val callback: ((Boolean) -> Unit)?,
    private val startTime: Long
) {
    suspend fun run() {
        try {
            val success = VideoDataManager.repository.deleteVideos(activity, arrayOf(*infos))
            withContext(Dispatchers.Main) {
                callback?.invoke(success)
            }
            // A null parentFolder becomes an empty string, and the set removes duplicate folders.
            val parentFolder = infos.map { it.parentFolder ?: "" }
            VideoDataManager.refreshParentFolders(parentFolder.toSet())

            val validInfo = infos.filter {
                !CacheHelper.isInvalidPath(it.path)
            }.toTypedArray()
            VideoDataManager.reloadVideos(*validInfo)
            ServiceLocator.getService("xmedia_data_action").put("act", "delete")
                .put("used_time", (System.currentTimeMillis() - startTime).toString())
                .put("count", infos.size.toString())
                .put("type", "video")
                .report(MediaPrefs.getReportPercent())
        } finally {
            VideoDataManager.operating = false
        }
    }
}
