package com.raldebex.md.datamanager.impl

import kotlinx.coroutines.launch
import scope.IoScopeHolder

suspend fun VideoDataManager.updateAllCacheJob() {
    // Only LiveData that have observers are reloaded here; unobserved ones keep their current
    // values.
    if (videoListData.hasObservers()) {
        reloadVideoList()
    }
    if (videoFolderInfoListData.hasObservers()) {
        val list = getRepository().getVideoFolderInfoList()
        videoFolderInfoListData.postValue(list)
    }
    getFolderVideoListMap().keys.forEach {
        deleteFolder(it)
    }
    val vdm = instance
    if (vdm.allVideoListLiveData.hasObservers()) {
        // Launched separately, so this job returns without waiting for the local video reload.
        IoScopeHolder.ioScope.launch {
            instance.reloadLocalVideos()
        }
    }

    if (vdm.playlistListLiveDataInternal.hasObservers()) {
        vdm.asyncPlaylistAndDetail()
    }

    vdm.playlistVideoListMap.keys.forEach {
        instance.selectPlaylist(it)
    }
}
