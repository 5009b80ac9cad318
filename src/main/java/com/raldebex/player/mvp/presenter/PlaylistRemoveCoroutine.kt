/*
 * Removes the given videos, by id, from the named playlist through the video data manager and
 * returns whatever that call returns.
 */
package com.raldebex.player.mvp.presenter

import com.raldebex.md.database.entity.video.VideoInfo
import media2.MediaManager

class PlaylistRemoveCoroutine(
    private val playlistName: String,
    private val videos: List<VideoInfo>
) {
    fun run() = MediaManager.getVideoDataManager().removeFilesFromPlaylist(
        playlistName,
        *videos.map { it.id }.toTypedArray()
    )
}
