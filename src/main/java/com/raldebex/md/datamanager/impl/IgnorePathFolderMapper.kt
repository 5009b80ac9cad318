package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.IgnorePath
import com.raldebex.md.database.entity.audio.AudioFolderInfo

internal object IgnorePathFolderMapper : (List<IgnorePath>) -> List<AudioFolderInfo> {

    // The ignored paths only trigger a reload; the folders come from the repository.
    override fun invoke(list: List<IgnorePath>): List<AudioFolderInfo> {
        // No result is kept here, so each emission reads the folders from the repository again.
        return AudioDataManager.audioRepository.queryAllFolderList()
    }
}
