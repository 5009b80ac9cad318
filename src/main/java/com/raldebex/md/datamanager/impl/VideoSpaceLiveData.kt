/*
 * LiveData of a video space count that recomputes on an IO coroutine each time it gains an active
 * observer.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import scope.IoScopeHolder

class VideoSpaceLiveData : MutableLiveData<Long>() {
    override fun onActive() {
        super.onActive()
        if (value == null) {
            IoScopeHolder.ioScope.launch {
                val manager = VideoDataManager
                // With no value yet, posts the result for true first, then the result for false
                // replaces it.
                postValue(manager.countVideoSpaceCoroutine(true, null)); postValue(manager.countVideoSpaceCoroutine(false, null))
            }
        } else {
            // Once a value exists, only the false count is recomputed.
            IoScopeHolder.ioScope.launch { postValue(VideoDataManager.countVideoSpaceCoroutine(false, null)) }
        }
    }
}
