/*
 * Sets each folder's isHidden and isNoMedia flags in place; the no-media paths are fetched once
 * per call and lowercased so they can be compared with lowercased folder paths.
 */
package com.raldebex.md.datamanager.impl

import app.media3.MediaInfoFactory
import com.raldebex.md.database.entity.video.VideoFolderInfo
import java.io.File
import java.util.Locale
import app.ignore.MediaPrefs

suspend fun folderHiddenAndNoMediaQuery(folderList:List<VideoFolderInfo>) {
    val noMediaList=MediaPrefs.getNoMediaPaths().map { it.lowercase(Locale.ENGLISH)  }

    folderList.forEach {
        // Folders without a path are skipped and keep their current flags.
        val path=it.path?:return@forEach
        val pathFile=File(path)
        it.isHidden=MediaInfoFactory.isHiddenPath(pathFile)
        // Case-insensitive path-prefix match, so subfolders of a no-media path are flagged too.
        it.isNoMedia=noMediaList.any {  (path.lowercase(Locale.ENGLISH) + "/").startsWith("$it/") }
    }
}
