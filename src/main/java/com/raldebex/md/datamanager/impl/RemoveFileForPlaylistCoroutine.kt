package com.raldebex.md.datamanager.impl

/**
 * Removes the paths from the playlist, waits for that job if one was started,
 * then reloads the playlist.
 */
class RemoveFileForPlaylistCoroutine(
    private val playlistId: String,
    private val paths: Array<String>,
) {
    suspend operator fun invoke() {
        val call = AudioDataManager.removeFilesFromPlaylist(playlistId, *paths)
        // A null job means there is nothing to wait for; otherwise the reload waits until removal
        // finishes.
        call?.join()
        AudioDataManager.notifyPlaylistVideoListIfNeed(playlistId)
    }

}
