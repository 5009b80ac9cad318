package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.MultiAudioFolder
import media.RefreshStatus

/**
 * Loads the audio of every path of the folder, reloading the folder's list before and after
 * and posting its refresh status (REFRESHING, then DONE).
 */
class AsyncFolderAudioListCoroutine(private val folder: MultiAudioFolder) {
    suspend operator fun invoke() {
        AudioDataManager.getFolderRefreshStatus(folder).postValue(RefreshStatus.REFRESHING)
        // The list is reloaded before the per-path loads and again after them, so observers see
        // both states.
        AudioDataManager.loadFolderAudioList(folder)

        // Paths load one after another; an empty folderPaths goes straight to the second reload
        // and DONE.
        for (folderPath in folder.folderPaths) {
            AudioDataManager.audioDataSource.loadFolderAudioToDb(folderPath, false)
        }

        AudioDataManager.loadFolderAudioList(folder)
        AudioDataManager.getFolderRefreshStatus(folder).postValue(RefreshStatus.DONE)
    }

}
