/*
 * LiveData for one album's song list that removes the album's key from
 * AudioDataManager.albumAudioListMap once its last observer is removed, so the cached map entry
 * does not outlive its observers.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 专辑歌曲列表的 LiveData
 *
 * @param album 专辑id
 */
internal class AlbumAudioListLiveData(private val album: String?) :
    MutableLiveData<List<AudioInfo?>?>() {
    override fun removeObserver(observer: Observer<in List<AudioInfo?>?>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.albumAudioListMap.remove(album)
        }
    }
}
