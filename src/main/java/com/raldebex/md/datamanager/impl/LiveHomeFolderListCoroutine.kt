/*
 * Posts the repository's stored folder list to the shared folder LiveData.
 */
package com.raldebex.md.datamanager.impl

internal class LiveHomeFolderListCoroutine {
    fun run() {
        VideoDataManager.folderInfoListData
            .postValue(VideoDataManager.repository.queryAllFolderList())
    }
}
