/*
 * Sums the byte size of videos and logs the total with the elapsed time. Quick mode reuses the
 * first loaded list it finds, checking allVideoListLiveData, then largestVideoList, then
 * videoListData, and calls fetchAllVideos only when all three are null; without quick mode it
 * always fetches.
 */
package com.raldebex.md.datamanager.impl

import app.log.PLog
import app.media3.StorageHelper
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import java.io.File

internal suspend fun VideoDataManager.countVideoSpaceCoroutine(isQuickMode: Boolean, parentFolder: String?): Long {
    var space = 0L
    val startTime = System.currentTimeMillis()
    val videoList = if (isQuickMode) {
        if (allVideoListLiveData.value != null) {
            allVideoListLiveData.value!!
        } else {
            if (largestVideoList.value == null) {
                //如果也没有，则加载全量存储
                if (videoListData.value != null) {
                    videoListData.value!!
                } else {
                    fetchAllVideos()
                }
            } else {
                largestVideoList.value!!
            }
        }
    } else {
        fetchAllVideos()
    }
    videoList.forEach {
        if (it.path == null) return@forEach
        // This is a plain substring test, so a null or empty parentFolder counts every video, and
        // "/a/b" also matches "/a/bc/x".
        if (!parentFolder.isNullOrEmpty() && !it.path.orEmpty().contains(parentFolder)) return@forEach
        // Document URIs are sized through DocumentFile; unresolvable URIs and missing plain files
        // add nothing to the sum.
        if (it.path.orEmpty().isDocumentUri()) {
            val document =
                it.path.orEmpty().uriStringToDocumentFile() ?: return@forEach
            space += document.length()
        } else {
            File(it.path.orEmpty()).apply {
                if (!StorageHelper.instance.isExistingFile(this)) return@forEach
            }.let { file ->
                space += file.length()
            }
        }
    }
    val endTime = System.currentTimeMillis()
    PLog.debug("xmedia", "countVideoSpace space = $space useTime = ${endTime - startTime}")
    return space
}
