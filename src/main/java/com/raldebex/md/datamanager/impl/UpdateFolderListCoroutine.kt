/*
 * Removes the stored videos under a set of paths and closes each open multi-path folder that
 * includes one of them, then posts the updated folder list. Folder paths given as document URIs
 * are converted to file paths before comparing. Each closed folder's running scan job is awaited
 * after its deletion.
 */
package com.raldebex.md.datamanager.impl

import android.net.Uri
import com.raldebex.md.database.entity.video.MultiVideoFolder
import app.storage2.ScopedStorageManager
import app.prisaza.isDocumentUri

internal class UpdateFolderListCoroutine(private val paths: Set<String?>) {
    suspend fun run() {
        if (paths.isNotEmpty()) {
            VideoDataManager.repository.deleteVideosByPaths(paths.filterNotNull().toSet())
        }
        // A LinkedHashSet keeps each folder once even when several removed paths match it.
        val closeList = LinkedHashSet<MultiVideoFolder>()
        for (path in paths) {
            val folderListMap = VideoDataManager.folderVideoListMap
            for (entry in folderListMap.entries) {
                val subPathList = ArrayList<String>()
                for (folderPath in entry.key.folderPaths) {
                    // A URI that converts to no path is skipped, so that entry can't match.
                    if (folderPath.isDocumentUri()) {
                        val path = ScopedStorageManager.fileApi()
                            .uriToPath(Uri.parse(folderPath))
                        if (path != null) {
                            subPathList.add(path)
                        }
                    } else {
                        subPathList.add(folderPath)
                    }
                }
                if (subPathList.contains(path)) {
                    closeList.add(entry.key)
                }
            }
        }

        for (folder in closeList) {
            VideoDataManager.deleteFolder(folder)
            VideoDataManager.folderJobMap.get(folder)?.join()
        }
        VideoDataManager
            .folderInfoListData
            .postValue(VideoDataManager.repository.queryAllFolderList());
    }
}
