package com.raldebex.md.datamanager.impl

internal suspend fun updateVideoPathCoroutine(oldPath: String, newPath: String) {
    // Nothing is updated when the repository returns null.
    repository.getVideoInfo(oldPath, newPath)?.apply {
        updateVideoInfos(this)
    }
}
