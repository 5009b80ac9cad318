/*
 * Rescans the paths of one multi-path folder and refreshes its video list, with the folder's
 * status LiveData going REFRESHING then DONE. The list is refreshed before the scan so existing
 * data shows at once. Each path then loads into the database in its own async job. Once all
 * finish, the list is refreshed again, the job-map entry is removed and the timing is reported.
 */
package com.raldebex.md.datamanager.impl

import analytics.ServiceLocator
import app.context.AppContext
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.video.MultiVideoFolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import media.RefreshStatus
import app.ignore.MediaLibraryHolder
import app.ignore.MediaPrefs

internal class AsyncFolderVideoListJob(
    private val scope: CoroutineScope,
    private val folder: MultiVideoFolder,
    private val startTime: Long
) {
    suspend fun run() {
        val manager = VideoDataManager
        val data = manager.getFolderVideoStatus(folder)
        data.postValue(RefreshStatus.REFRESHING)
        val single =
            !folder.folderPaths.containsAll(MediaLibraryHolder.videoPaths.value ?: emptyList())
        manager.refreshFolderVideos(folder, single)
        val jobList = ArrayList<Deferred<*>>()
        val withoutScannedPaths = ArrayList<String?>()
        withoutScannedPaths.add(ExtFileHelper.externalStoragePath)
        withoutScannedPaths.addAll(ExtFileHelper.getExternalPaths(AppContext.getContext()))
        folder.folderPaths.forEach { folderPath ->
            jobList.add(scope.async {
                manager.repository.loadFolderVideoToDb(
                    folderPath,
                    !withoutScannedPaths.contains(folderPath), null
                )
            })
        }
        if (jobList.isNotEmpty()) {
            awaitAll(*jobList.toTypedArray())
        }
        val videoList = manager.refreshFolderVideos(folder, single)
        data.postValue(RefreshStatus.DONE)
        manager.folderJobMap.remove(folder)
        ServiceLocator.getService("xmedia_data_action")
            .put("act", "son_folder")
            .put("used_time", (System.currentTimeMillis() - startTime).toString())
            .put("count", videoList.size.toString())
            .put("type", "video")
            .send(MediaPrefs.getReportPercent())
    }
}
