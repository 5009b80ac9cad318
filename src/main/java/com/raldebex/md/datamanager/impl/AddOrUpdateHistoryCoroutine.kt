package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoHistoryInfo
import media.SortType
import app.media3.MediaSorter

internal class AddOrUpdateHistoryCoroutine(private val history: VideoHistoryInfo) {
    fun run() {
        val db = VideoDataManager.getInstance()
        val repo = db.getRepository()
        repo.saveHistory(history)
        val queryVideoById = repo.queryVideoById(history.videoId)
        if (queryVideoById != null) {
            // Saving history clears the video's new flag; the repository is written only when the
            // flag actually changes.
            if (queryVideoById.isNew) {
                queryVideoById.isNew = false
                repo.updateVideo(queryVideoById)
            }
            if (db.getVideoCache() == null) {
                db.reloadLocalVideos()
            }
            val indexOf = db.getVideoCache()?.indexOf(queryVideoById) ?: -1
            val newCache = db.getVideoCache()?.let {
                it.toMutableList()
            } ?: ArrayList()
            // Append only when absent; the whole list is then filtered of ignored entries and
            // re-sorted by history time.
            if (indexOf < 0) {
                newCache.add(queryVideoById)
            }
            db.setVideoCache(MediaSorter.sortVideo(repo.excludeIgnored(newCache).toMutableList(), SortType.HISTORY_TIME, true))
            db.updateVideoInfos(queryVideoById)
            db.getFolderInfoListData().postValue(repo.queryAllFolderList())
        }
    }

}
