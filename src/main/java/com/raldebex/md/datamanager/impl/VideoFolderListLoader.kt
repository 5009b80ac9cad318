/*
 * Mapping function for VideoFolderLiveDataProvider that returns the repository's folder info list,
 * queried anew on each call.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.IgnorePath
import com.raldebex.md.database.entity.video.VideoFolderInfo

object VideoFolderListLoader : (List<IgnorePath>?) -> List<VideoFolderInfo> {
    override fun invoke(ignoreList: List<IgnorePath>?): List<VideoFolderInfo> =
        VideoDataManager.repository.queryFolderInfoList()
}
