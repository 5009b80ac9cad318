/*
 * Wraps every ignored path in a bare VideoFolderInfo, hands them all to updateFolders, then
 * removes from the ignore config the paths whose folders pass filter.
 */
package com.raldebex.md.datamanager.impl

import app.ignore.IgnorePathConfig
import com.raldebex.md.database.entity.video.VideoFolderInfo

internal suspend fun VideoDataManager.clearIgnorePathCoroutine(
    ignorePathConfig: IgnorePathConfig,
    filter: (VideoFolderInfo) -> Boolean
) {
    val ignoreFolders = ignorePathConfig.queryIgnorePaths().map { VideoFolderInfo(path = it.path) }
    updateFolders(ignoreFolders)
    ignorePathConfig.removePaths(ignoreFolders.filter { filter(it) }.mapNotNull { it.path })
}
