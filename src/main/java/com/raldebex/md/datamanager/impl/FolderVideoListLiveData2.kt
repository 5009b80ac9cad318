/*
 * LiveData of a folder's video list that unregisters that folder's listener from VideoDataManager
 * once its last observer is removed.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoInfo

/**
 * 用Live Data自动判断监听器啥的
 */

class FolderVideoListLiveData2(
    private val multiVideoFolder: MultiVideoFolder
) : MutableLiveData<List<VideoInfo>>() {
    override fun removeObserver(observer: Observer<in List<VideoInfo>>) {
        super.removeObserver(observer)
        // This is checked after super.removeObserver, so the removed observer is no longer
        // counted.
        if (!hasObservers()) {
            VideoDataManager.unregisterFolderListener(multiVideoFolder)
        }
    }
}
