/*
 * Copies extras into a new map and stores it for the video at path.
 */
package com.raldebex.md.datamanager.impl

internal suspend fun VideoDataManager.updateVideoExtCoroutine(path: String, extras: Map<out String, String>) {
    repository.updateVideoExt(path, extras.toMap())
}
