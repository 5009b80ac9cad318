/*
 * Refreshes AudioDataManager's cached audio data in a fixed order. Single lists (all audio,
 * folders, playlists, history, collection) are reloaded only when their LiveData has observers, so
 * unwatched lists keep their old values. Every key in the playlist-detail, multi-folder,
 * folder-detail and history-detail maps is reloaded through its own refresh call.
 */
package com.raldebex.md.datamanager.impl

/**
 * Reloads the cached lists that are observed, and every list held in the per-key maps.
 */
class UpdateAllCacheCoroutine {
    suspend operator fun invoke() {
        if (AudioDataManager.getAllAudioLiveData().hasObservers()) {
            AudioDataManager.refreshAllAudio()
        }

        if (AudioDataManager.getAudioFolderLiveData().hasObservers()) {
            AudioDataManager.refreshAudioFolders()
        }

        if (AudioDataManager.getPlaylistLiveData().hasObservers()) {
            AudioDataManager.asyncPlaylistAndDetail()
        }

        // Unlike the lists above, each playlist key is refreshed whether or not anything observes
        // it; an empty map makes no calls.
        val playlistEntries = AudioDataManager.getPlaylistDetailMap().entries
        for (entry in playlistEntries) {
            AudioDataManager.selectPlaylist(entry.key)
        }

        if (AudioDataManager.getHistoryLiveData().hasObservers()) {
            AudioDataManager.refreshHistory()
        }

        if (AudioDataManager.getCollectionLiveData().hasObservers()) {
            AudioDataManager.refreshCollection()
        }

        val folderHistoryEntries = AudioDataManager.getMultiFolderAudioMap().entries
        for (entry in folderHistoryEntries) {
            AudioDataManager.refreshMultiFolderAudio(entry.key)
        }

        val detailEntries = AudioDataManager.getFolderDetailMap().entries
        for (entry in detailEntries) {
            AudioDataManager.refreshFolderDetail(entry.key)
        }

        val historyMap = AudioDataManager.getHistoryDetailMap()
        val historyDetailEntries = historyMap.entries
        for (entry in historyDetailEntries) {
            AudioDataManager.refreshHistoryDetail(entry.key)
        }
    }

}
