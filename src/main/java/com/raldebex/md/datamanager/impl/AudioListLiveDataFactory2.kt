/*
 * Each call returns a fresh MutableLiveData for a list of AudioInfo, holding no value yet.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AudioInfo

class AudioListLiveDataFactory2 : () -> MutableLiveData<List<AudioInfo>> {
    override fun invoke(): MutableLiveData<List<AudioInfo>> {
        return MutableLiveData<List<AudioInfo>>()
    }
}
