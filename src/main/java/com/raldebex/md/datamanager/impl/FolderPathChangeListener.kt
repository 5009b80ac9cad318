/*
 * Path-change callback that passes its held folder to VideoDataManager.deleteFolder.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.MultiVideoFolder
import app.ignore.MediaPrefs

class FolderPathChangeListener(
    private val folder: MultiVideoFolder
) : (String, String) -> Unit {
    override fun invoke(oldPath: String, changePath: String) {
        val manager = VideoDataManager
        // Skips while the manager is operating or when MediaPrefs.endsWithAnySuffix rejects the
        // changed path.
        if (manager.operating || !MediaPrefs.endsWithAnySuffix(changePath)) return
        manager.deleteFolder(folder)
    }
}
