/*
 * Runs a keyword query with the current sort settings and posts the results to searchVideoList,
 * with preloadStatus set to REFRESHING before and DONE after. It then reports the result count and
 * the elapsed time.
 */
package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import app.ignore.MediaPrefs
import media.QueryCondition
import media.RefreshStatus

internal suspend fun VideoDataManager.searchVideoCoroutine(keyword: String?, startTime: Long) {
    preloadStatus.postValue(RefreshStatus.REFRESHING)
    val videoList = repository.queryVideoInfoList(
        QueryCondition(
            QueryCondition.QueryType.KEYWORD, getSortType(), isSortDesc(), keyword, null, 9999, null, true
        ), true
    )
    searchVideoList.postValue(videoList)
    preloadStatus.postValue(RefreshStatus.DONE)
    with(ServiceLocator.getService("xmedia_data_action")) {
        addParam("act", "search")
        // The elapsed time is measured from the caller's startTime, so it includes any wait before
        // this coroutine started.
        addParam("used_time", (System.currentTimeMillis() - startTime).toString())
        addParam("count", videoList.size.toString())
        addParam("type", "video")
        report(MediaPrefs.getReportPercent())
    }
}
