/*
 * Refreshes cached data in order: the video and folder lists, each cached folder, the all-video
 * list, playlists, and each cached playlist's videos.
 */
package com.raldebex.md.datamanager.impl

import kotlinx.coroutines.launch
import scope.IoScopeHolder

suspend fun VideoDataManager.updateAllCacheJob() {
    // Lists that nothing observes are skipped, avoiding queries whose results nobody reads.
    if (videoListData.hasObservers()) {
        loadMixVideoList()
    }
    if (folderInfoListData.hasObservers()) {
        val list = repository.queryAllFolderList()
        folderInfoListData.postValue(list)
    }
    folderVideoListMap.keys.forEach {
        deleteFolder(it)
    }
    val vdm = VideoDataManager
    if (vdm.allVideoListLiveData.hasObservers()) {
        // The refresh is launched separately, so this function returns without waiting for it.
        IoScopeHolder.ioScope.launch {
            refreshVideoList()
        }
    }

    if (vdm.playlistListLiveDataInternal.hasObservers()) {
        vdm.asyncPlaylistAndDetail()
    }

    vdm.playlistVideoListMap.keys.forEach {
        selectPlaylist(it)
    }
}
