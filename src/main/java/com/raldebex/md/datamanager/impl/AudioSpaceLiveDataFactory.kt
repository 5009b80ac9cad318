/*
 * Builds a LiveData for audio space that recomputes its value each time it becomes active, using
 * AudioDataManager.countAudioSpace on the IO scope and posting the result from that background
 * coroutine.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import scope.IoScopeHolder

/**
 * 音频空间 LiveData 的工厂方法
 */
internal object AudioSpaceLiveDataFactory : Function0<MutableLiveData<Long>> {
    override fun invoke(): MutableLiveData<Long> {
        return object : MutableLiveData<Long>() {
            override fun onActive() {
                super.onActive()
                val ioScope = IoScopeHolder.ioScope
                // On the first activation there is no value yet, so two counts are posted one
                // after the other, first with the flag true and then false, and the second
                // replaces the first; every later activation posts only the false-flag count.
                if (value == null) {
                    ioScope.launch {
                        val dataManager = AudioDataManager
                        val space = dataManager.countAudioSpace(null, true)
                        postValue(space)
                        val space1 = dataManager.countAudioSpace(null, false)
                        postValue(space1)
                    }
                } else ioScope.launch {
                    val space = AudioDataManager.countAudioSpace(null, false)
                    postValue(space)
                }
            }
        }
    }
}
