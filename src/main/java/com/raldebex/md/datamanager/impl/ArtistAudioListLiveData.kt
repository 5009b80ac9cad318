/*
 * LiveData for one artist's song list that removes artistId, which may be null, from
 * AudioDataManager.artistAudioListMap once the last observer goes, so the cached entry does not
 * stay behind.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 艺术家歌曲列表 LiveData
 *
 * @param artistId 艺术家ID
 */
class ArtistAudioListLiveData(private val artistId: String?): MutableLiveData<List<AudioInfo>>() {
    override fun removeObserver(observer: Observer<in List<AudioInfo>>) {
        super.removeObserver(observer)
        if (!hasObservers()) AudioDataManager.artistAudioListMap.remove(artistId)
    }
}
