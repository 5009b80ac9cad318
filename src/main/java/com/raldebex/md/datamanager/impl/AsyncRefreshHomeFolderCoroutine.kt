/*
 * Rescans all folders into the database and republishes the folder list, with the folder status
 * LiveData going REFRESHING then DONE, then clears the manager's preload job and reports elapsed
 * time and folder count.
 */
package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import media.RefreshStatus
import app.ignore.MediaPrefs

internal class AsyncRefreshHomeFolderCoroutine(private val startTime: Long) {
    fun run() {
        val manager = VideoDataManager
        manager.folderStatusLiveData.postValue(RefreshStatus.REFRESHING)
        // When nothing is shown yet, the stored folders are posted first so the list isn't empty
        // during the scan.
        if (manager.folderInfoListData.value.isNullOrEmpty()) {
            manager.folderInfoListData.postValue(manager.repository.queryAllFolderList())
        }
        manager.repository.scanFoldersToDb()
        val folders = manager.repository.queryAllFolderList()
        manager.folderInfoListData.postValue(folders)
        manager.folderStatusLiveData.postValue(RefreshStatus.DONE)
        manager.preloadJob = null
        ServiceLocator.getService("xmedia_data_action")
            .put("act", "home_folder")
            .put("used_time", (System.currentTimeMillis() - startTime).toString())
            .put("count", folders.size.toString())
            .put("type", "video")
            .send(MediaPrefs.getReportPercent())
    }
}
