/*
 * Writes playlist changes for the given videos through the video data manager on the calling
 * coroutine's context. It then switches to the main dispatcher and hands the same shared flag to
 * the callback through CollectionCallbackCoroutine.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.md.database.entity.video.VideoInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media2.MediaManager

class CollectionSyncCoroutine(
    private val flag: Ref.BooleanRef,
    private val videos: List<VideoInfo>,
    private val callback: (Boolean) -> Unit,
) {
    suspend fun run() {
        val repository = MediaManager.getVideoDataManager()
        // The flag selects between clearing by collection video id and deleting by video id
        if (flag.element) {
            // Every video must have a non-null collectionInfo here, or the !! throws while
            // building the id array, before any clearing starts.
            repository.clearPlaylists(*videos.map { it.collectionInfo!!.videoId }.toTypedArray())
        } else {
            val ids = videos.map { it.id }.toTypedArray()
            repository.deletePlaylists(*ids)
        }
        withContext(Dispatchers.Main) {
            CollectionCallbackCoroutine(callback, flag).run()
        }
    }
}
