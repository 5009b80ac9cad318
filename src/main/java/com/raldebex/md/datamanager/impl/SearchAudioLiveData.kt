/*
 * Holds AudioInfo search results and resets them on removeObserver; because the reset uses
 * postValue, value becomes the empty list only after the main thread runs the posted task.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.audio.AudioInfo

class SearchAudioLiveData : MutableLiveData<List<AudioInfo>>() {
    override fun removeObserver(observer: Observer<in List<AudioInfo>>) {
        super.removeObserver(observer)
        // Clear the search results once nobody observes them
        if (!this.hasObservers()) {
            postValue(emptyList())
        }
    }
}
