package com.raldebex.md.datamanager.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaType
import media.SortType
import app.ignore.MediaPrefs

suspend fun SortTypeUpdateTask(
    sortType: SortType,
    isDesc: Boolean,
    callback: (() -> Unit)?
) {
    // Step 1: Save new sort parameters
    MediaPrefs.saveSortOrder(sortType, isDesc, MediaType.VIDEO)

    val manager = VideoDataManager

    // Step 2: Refresh Home cache (mixed video list) if it has content
    val videoList = manager.videoListData.value?.toMutableList()
    // Only reload the home list when it already holds videos; null or empty is left alone.
    if (!videoList.isNullOrEmpty()) {
        manager.loadMixVideoList()
    }

    // Step 3: Refresh all loaded folder caches that have content
    for (entry in manager.folderVideoListMap.entries) {
        val folderVideos = entry.value.value?.toMutableList()
        if (!folderVideos.isNullOrEmpty()) {
            // Folder caches that hold videos are dropped rather than reordered in place.
            manager.deleteFolder(entry.key)
        }
    }

    // Step 4: Notify completion on the main thread
    withContext(Dispatchers.Main) {
        // The callback runs on Main so it may touch UI; a null callback is skipped.
        callback?.invoke()
    }
}
