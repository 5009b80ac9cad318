/*
 * Saves a video's play time by path and, when a record comes back, pushes it to the manager.
 */
package com.raldebex.md.datamanager.impl

internal class UpdateVideoDurationCoroutine(
    private val videoPath: String,
    private val duration: Long
) {
    fun run() {
        val info = VideoDataManager.repository
            .updateVideoPlayTime(videoPath, duration)
        if (info != null) {
            VideoDataManager.updateVideos(info)
        }
    }
}
