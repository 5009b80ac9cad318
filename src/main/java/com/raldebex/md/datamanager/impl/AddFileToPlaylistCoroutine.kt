/*
 * Adds the paths to the playlist, waits for the returned job if there is one, then notifies
 * listeners for that playlist.
 */
package com.raldebex.md.datamanager.impl

/**
 * 向播放列表添加文件的协程调度
 */
internal suspend fun AudioDataManager.addFileToPlaylistCoroutine(playlistId: String, paths: Array<String>) {
    addFilesToPlaylist(playlistId, *paths)?.join()
    notifyPlaylistVideoListIfNeed(playlistId)
}
