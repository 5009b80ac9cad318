/*
 * LiveData for one album's refresh status that removes albumId from
 * AudioDataManager.albumAudioStatusMap when the last observer is removed, so the cached status
 * entry is dropped once nothing watches it.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import media.RefreshStatus

/**
 * 专辑状态 LiveData，监听 Observe 的移除以便为 LiveData 释放内存
 *
 * @param albumId 专辑ID
 */
internal class AlbumAudioStatusLiveData(private val albumId: String) :
    MutableLiveData<RefreshStatus>() {
    override fun removeObserver(observer: Observer<in RefreshStatus>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.albumAudioStatusMap.remove(albumId)
        }
    }
}
