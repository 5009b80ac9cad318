package com.raldebex.md.datamanager.impl

/**
 * Re-initializes history and collection data, then refreshes them and the playlists.
 */
class ReInitHistoryOrCollectionCoroutine {
    suspend operator fun invoke() {
        AudioDataManager.audioRepository.clearAudioData()
        // Runs after the re-init returns, so the refreshed lists see its result.
        AudioDataManager.refreshAudioCache()
        AudioDataManager.asyncPlaylistAndDetail()
    }

}
