/*
 * Supplies a LiveData of folder info built by mapping VideoDataManager.ignorePathsLive through
 * mapIO with VideoFolderListLoader.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.LiveData
import app.media3.mapIO
import com.raldebex.md.database.entity.video.VideoFolderInfo

object VideoFolderLiveDataProvider : () -> LiveData<List<VideoFolderInfo>> {
    override fun invoke(): LiveData<List<VideoFolderInfo>> =
        VideoDataManager.ignorePathsLive.mapIO(VideoFolderListLoader)
}
