/*
 * LiveData that reloads its list every time it gains an active observer, running
 * VideoDataManager.getAllVideos in the shared IO scope.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch
import scope.IoScopeHolder

class NotWatchedVideoListLiveData:MutableLiveData<List<VideoInfo>>(){

    override fun onActive() {
        super.onActive()
        IoScopeHolder.ioScope.launch {
            val list=VideoDataManager.getAllVideos()
            // postValue hands the result to the main thread for observers.
            postValue(list)
        }
    }
}
