package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.MultiAudioFolder
import media.RefreshState

/**
 * Loads the audio of every path of the folder, reloading the folder's list before and after
 * and posting its refresh status (REFRESHING, then DONE).
 */
class AsyncFolderAudioListCoroutine(private val folder: MultiAudioFolder) {
    suspend operator fun invoke() {
        AudioDataManager.getFolderVideoStatus(folder).postValue(RefreshState.REFRESHING)
        // The list is reloaded before the per-path loads and again after them, so observers see
        // both states.
        AudioDataManager.loadFolderAudioList(folder)

        // Paths load one after another; an empty folderPaths goes straight to the second reload
        // and DONE.
        for (folderPath in folder.folderPaths) {
            AudioDataManager.audioRepository.loadFolderAudioToDb(folderPath, false, null)
        }

        AudioDataManager.loadFolderAudioList(folder)
        AudioDataManager.getFolderVideoStatus(folder).postValue(RefreshState.ALL_DONE)
    }

}
