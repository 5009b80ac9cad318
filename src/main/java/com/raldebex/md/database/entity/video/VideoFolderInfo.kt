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

    @Ignore
    private var noMediaFlag: Boolean? = null

    @Ignore
    private var hiddenFlag: Boolean? = null

    /** Whether the folder lies under a .nomedia folder / is hidden: as set from its path
     *  (folderHiddenAndNoMediaQuery), else from its loaded videos. */
    var isNoMedia: Boolean
        get() = noMediaFlag ?: videoInfoList?.any { it.isNoMedia } ?: false
        set(value) { noMediaFlag = value }

    var isHidden: Boolean
        get() = hiddenFlag ?: videoInfoList?.any { it.isHidden } ?: false
        set(value) { hiddenFlag = value }

    /** For Java callers that pass Kotlin's default-argument mask: a set bit takes the default. */
    constructor(id: String?, videoCount: Int, path: String?, newCount: Int, mask: Int, marker: Any?) : this() {
        if (mask and 1 == 0) this.id = id
        if (mask and 2 == 0) this.videoCount = videoCount
        if (mask and 4 == 0) this.path = path
        if (mask and 8 == 0) this.newCount = newCount
    }
}
