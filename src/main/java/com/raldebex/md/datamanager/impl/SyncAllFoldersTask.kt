/*
 * Builds the folder list and fills each folder's videoInfoList in place, returning the same list
 * objects the repository query produced.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoFolderInfo

fun SyncAllFoldersTask(useCache: Boolean): MutableList<VideoFolderInfo> {
    // Load folder list
    val folders = if (useCache) {
        // useCache selects queryAllFolderList; otherwise queryFolderList is used.
        VideoDataManager.repository.queryAllFolderList().toMutableList()
    } else {
        VideoDataManager.repository.queryFolderList().toMutableList()
    }
    // Load video contents for each folder
    for (folder in folders) {
        // Each folder is wrapped alone in a MultiVideoFolder so the loader sees one folder at a
        // time.
        folder.videoInfoList = VideoDataManager.loadFolderVideoList(MultiVideoFolder(folders = listOf(folder)), true)
    }
    return folders
}
