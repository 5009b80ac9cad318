/*
 * Moves a video to newPath; updateVideos runs only on a non-null result.
 */
package com.raldebex.md.datamanager.impl

internal suspend fun VideoDataManager.updateVideoPathCoroutine(oldPath: String, newPath: String) {
    repository.updateVideoPath(oldPath, newPath)?.apply {
        updateVideos(this)
    }
}
