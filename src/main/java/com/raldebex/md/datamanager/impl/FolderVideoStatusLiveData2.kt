/*
 * LiveData of a folder's refresh status that removes its folder entry from folderVideoStatusMap
 * when its last observer is removed, so unobserved folders are dropped from the map.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.video.MultiVideoFolder
import media.RefreshStatus

/**
 * 用LiveData自动判断监听器啥的
 */
class FolderVideoStatusLiveData2(
    private val multiVideoFolder: MultiVideoFolder
) : MutableLiveData<RefreshStatus>() {
    override fun removeObserver(observer: Observer<in RefreshStatus>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            VideoDataManager.folderVideoStatusMap.remove(multiVideoFolder)
        }
    }
}
