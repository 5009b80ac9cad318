/*
 * Saves a watch-history entry and syncs the shared video cache with it: the video loses its new
 * flag, is added to the cache if absent, and the cache is re-sorted by history time before
 * observers are updated. Nothing past the save happens if the id matches no video.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoHistoryInfo
import media.SortType
import app.media3.MediaSorter

internal class AddOrUpdateHistoryCoroutine(private val history: VideoHistoryInfo) {
    fun run() {
        val db = VideoDataManager
        val repo = db.repository
        repo.saveHistory(history)
        val queryVideoById = repo.queryVideoById(history.videoId)
        if (queryVideoById != null) {
            if (queryVideoById.isNew) {
                queryVideoById.isNew = false
                repo.updateVideo(queryVideoById)
            }
            if (db.videoCache == null) {
                db.refreshVideoList()
            }
            // A result of -1 also covers a cache still null after the refresh, so the video then
            // goes into a fresh list.
            val indexOf = db.videoCache?.indexOf(queryVideoById) ?: -1
            val newCache = db.videoCache?.let {
                it.toMutableList()
            } ?: ArrayList()
            if (indexOf < 0) {
                newCache.add(queryVideoById)
            }
            db.videoCache = MediaSorter.sortVideo(repo.excludeIgnored(newCache).toMutableList(), SortType.HISTORY_TIME, true)
            db.updateVideos(queryVideoById)
            db.folderInfoListData.postValue(repo.queryAllFolderList())
        }
    }

}
