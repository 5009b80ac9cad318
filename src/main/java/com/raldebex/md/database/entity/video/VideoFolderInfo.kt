package com.raldebex.md.database.entity.video

import androidx.room.Ignore

/**
 * One folder of the video library, as the folder queries of VideoInfoDao return it (id of one of
 * its videos, the folder path, and counts); its videos are loaded into videoInfoList.
 */
data class VideoFolderInfo(
    var id: String? = null,
    var videoCount: Int = 0,
    var path: String? = null,
    var newCount: Int = 0
) {
    @Ignore
    var videoInfoList: List<VideoInfo>? = null

    /** Whether the folder's loaded videos lie under a .nomedia folder / are hidden files. */
    val isNoMedia: Boolean
        get() = videoInfoList?.any { it.isNoMedia } ?: false

    val isHidden: Boolean
        get() = videoInfoList?.any { it.isHidden } ?: false

    /** For Java callers that pass Kotlin's default-argument mask: a set bit takes the default. */
    constructor(id: String?, videoCount: Int, path: String?, newCount: Int, mask: Int, marker: Any?) : this() {
        if (mask and 1 == 0) this.id = id
        if (mask and 2 == 0) this.videoCount = videoCount
        if (mask and 4 == 0) this.path = path
        if (mask and 8 == 0) this.newCount = newCount
    }
}
