/*
 * LiveData for one artist's refresh status that drops artistId, which may be null, from
 * AudioDataManager.artistAudioStatusMap once no observers remain, freeing the cached entry.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import media.RefreshStatus

/**
 * 艺术家状态 LiveData
 *
 * @param artistId 艺术家ID
 */
internal class ArtistAudioStatusLiveData(private val artistId: String?) :
    MutableLiveData<RefreshStatus>() {
    override fun removeObserver(observer: Observer<in RefreshStatus>) {
        super.removeObserver(observer)
        if (!hasObservers()) AudioDataManager.artistAudioStatusMap.remove(artistId)
    }
}
