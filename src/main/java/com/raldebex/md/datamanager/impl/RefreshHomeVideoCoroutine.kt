/*
 * Refreshes the home video data. It posts REFRESHING, and on a refresh it also reloads the mixed
 * list, posts DONE early and reports an increment event. It then clears the repository cache,
 * preloads every focus folder concurrently and waits for all of them. Finally it reloads the mixed
 * list, refreshes parent folders, posts DONE, clears homeJob and reports under reportAct.
 */
package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import media.MediaType
import media.RefreshStatus
import app.ignore.MediaPrefs

internal suspend fun VideoDataManager.refreshHomeVideoCoroutine(
    coroutineScope: CoroutineScope,
    isRefresh: Boolean,
    startTime: Long,
    reportAct: String
) {
    videoStatusData.postValue(RefreshStatus.REFRESHING)
    val prepareTime = MediaPrefs.getPrepareTime(MediaType.VIDEO)
    // This snapshot is taken before preloading, so the parent folders of videos known beforehand
    // are refreshed afterwards even if those videos were dropped.
    val currentVideoList = repository.queryAllVideos()
    if (isRefresh) {
        val videoList = loadMixVideoList()
        refreshVideoList()
        videoStatusData.postValue(RefreshStatus.DONE)
        with(ServiceLocator.getService("xmedia_data_action")) {
            addParam("act", "home_video_preload_increment")
            addParam("used_time", (System.currentTimeMillis() - startTime).toString())
            addParam("count", videoList.size.toString())
            addParam("type", "video")
            addParam("status", prepareTime.toString())
            report(MediaPrefs.getReportPercent())
        }
    }
    repository.clearCache()
    val focusFolders = MediaPrefs.getFocusFolders()
    val jobList = arrayListOf<Deferred<*>>()
    focusFolders.forEach { path ->
        jobList.add(coroutineScope.async {
            preloadVideoJob(path)
        })
    }
    // Waiting here lets the reload below see every preloaded folder. If a job fails, awaitAll
    // throws, and DONE is never posted and homeJob is not cleared.
    awaitAll(*jobList.toTypedArray())
    val videoList = loadMixVideoList()
    refreshParentFolders(currentVideoList.map { it.parentFolder.orEmpty() }.toSet())
    videoStatusData.postValue(RefreshStatus.DONE)
    homeJob = null
    with(ServiceLocator.getService("xmedia_data_action")) {
        addParam("act", reportAct)
        addParam("used_time", (System.currentTimeMillis() - startTime).toString())
        addParam("count", videoList.size.toString())
        addParam("type", "video")
        addParam("status", prepareTime.toString())
        report(MediaPrefs.getReportPercent())
    }
}
