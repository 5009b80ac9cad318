/*
 * Refreshes the shared video LiveData lists and the space summary, recomputing each value only
 * when that LiveData has observers.
 */
package com.raldebex.md.datamanager.impl

internal class NotifyOtherLiveDataCoroutine {
    suspend fun run() {
        if (VideoDataManager.watchedVideoList.hasObservers()) {
            // postValue lets this run off the main thread, and observers receive the value later
            // on the main thread.
            VideoDataManager.watchedVideoList.postValue(VideoDataManager.loadMixVideoList())
        }
        if (VideoDataManager.notWatchedVideoList.hasObservers()) {
            VideoDataManager.notWatchedVideoList.postValue(VideoDataManager.getAllVideos())
        }
        if (VideoDataManager.largestVideoList.hasObservers()) {
            VideoDataManager.largestVideoList.postValue(VideoDataManager.fetchVideoList())
        }
        if (VideoDataManager.allVideoList.hasObservers()) {
            VideoDataManager.allVideoList.postValue(VideoDataManager.fetchAllVideos())
        }
        if (VideoDataManager.videoSpaceLiveData.hasObservers()) {
            VideoDataManager.videoSpaceLiveData.postValue(
                VideoDataManager.countVideoSpaceCoroutine(false, null)
            )
        }
    }
}
