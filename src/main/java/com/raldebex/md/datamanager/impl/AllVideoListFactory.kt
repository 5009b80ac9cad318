/*
 * Builds a LiveData of all videos that refetches on the IO scope whenever it becomes active.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch
import scope.IoScopeHolder

internal object AllVideoListFactory : Function0<MutableLiveData<List<VideoInfo>>> {
    override fun invoke(): MutableLiveData<List<VideoInfo>> {
        return object : MutableLiveData<List<VideoInfo>>() {
            override fun onActive() {
                super.onActive()
                // onActive fires on each change from inactive to active, so every returning
                // observer triggers a refetch.
                IoScopeHolder.ioScope.launch {
                    postValue(VideoDataManager.fetchAllVideos())
                }
            }
        }
    }
}
