/*
 * Removes play history for the given ids, re-reads those videos, drops them from the in-memory
 * cache and then republishes the re-read copies.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo

internal class DeleteHistoryCoroutine(private vararg val ids: String) {
    suspend fun run() {
        VideoDataManager.repository.removeHistory(*ids)
        val infos = ArrayList<VideoInfo>()
        ids.forEach { id ->
            VideoDataManager.repository.queryVideoById(id)?.let {
                infos.add(it)
            }
        }
        //然后更新缓存
        VideoDataManager.videoCache = VideoDataManager.videoCache?.filter {
            it.id !in ids
        }?.toMutableList() ?: mutableListOf()
        if (infos.isNotEmpty()) {
            VideoDataManager.updateVideos(*infos.toTypedArray())
        }
    }
}
