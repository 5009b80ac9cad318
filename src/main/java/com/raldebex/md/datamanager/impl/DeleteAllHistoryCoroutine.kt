/*
 * Clears all play history: it snapshots recently played videos, strips their history, clears the
 * stored history and the cache, then republishes the snapshot.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo

internal class DeleteAllHistoryCoroutine {
    suspend fun run() {
        val videos = VideoDataManager.repository.queryRecentPlayVideos().toTypedArray()
        // 需要先置空，不然通知出来的数据还是有历史
        videos.forEach {
            it.historyInfo = null
        }
        VideoDataManager.repository.clearHistory()
        // The cache is reset to an empty list, not null.
        VideoDataManager.videoCache = ArrayList()
        VideoDataManager.updateVideos(*videos)
    }
}
