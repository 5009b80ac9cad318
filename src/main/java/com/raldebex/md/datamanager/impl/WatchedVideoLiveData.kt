/*
 * LiveData of recent videos that re-fetches getRecentVideos on an IO coroutine each time it
 * becomes active, posting the result.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch
import scope.IoScopeHolder

class WatchedVideoLiveData : MutableLiveData<List<VideoInfo>>() {
    override fun onActive() {
        super.onActive()
        IoScopeHolder.ioScope.launch { postValue(VideoDataManager.getRecentVideos()) }
    }
}
