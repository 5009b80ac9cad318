/*
 * Helpers for a video list in which rows of type -2 are title rows and the other rows carry a
 * VideoInfo. asynVideoDetail loads a video's details on an IO coroutine and uses the view's tag to
 * drop results that arrive after the view has been bound to another video. findHeaderIndex walks
 * back to the nearest title row. removeVideos and removeDeletedVideos delete video rows and also
 * drop title rows that are left with no videos. The remaining functions build list items from
 * VideoInfo lists and turn MIME types and dimensions into display labels.
 */
package app.navigation

import android.content.Context
import android.view.View
import app.media.utils.isTypeZero
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager

/**
 * 视频相关工具类
 */
object UIVideoHelper {

    /**
     * 异步加载视频详情
     */
    @JvmStatic
    fun asynVideoDetail(
        videoInfo: VideoInfo,
        view: View,
        callback: (Boolean) -> Unit
    ) {
        // A video without a path gets no callback at all, so the caller keeps whatever state it
        // already shows.
        val path = videoInfo.path
        if (path == null) {
            return
        }

        // Only videos for which isTypeZero() is true go through the detail load; any other video
        // is reported ready at once.
        if (!videoInfo.isTypeZero()) {
            callback(true)
            return
        }

        val videoId = videoInfo.id
        // Tagging the view with the id lets the coroutine check later that the view still shows
        // this video, since a rebound view gets a new tag.
        view.tag = videoId
        if (videoInfo.isLoadDetail) {
            callback(true)
        } else {
            // The caller first gets false and may then get true from the coroutine once the
            // details are loaded.
            callback(false)
            // GlobalScope is not tied to the view, so the load runs to the end even if the view
            // goes away; the tag check below is what stops a stale callback.
            GlobalScope.launch(Dispatchers.IO) {
                val clone = MediaManager.getVideoDataManager().getVideoInfoByPath(path)
                if (clone != null) {
                    // This runs before the tag check, so the caller's videoInfo is updated even
                    // when the view now shows another video.
                    videoInfo.cloneAttributes(clone)
                }
                // 過濾掉錯誤的視頻加載
                if (videoId == view.tag) {
                    // The callback runs on the main thread, and only when something was found for
                    // the path; otherwise the earlier false stands.
                    withContext(Dispatchers.Main) {
                        if (clone != null) {
                            callback(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找[StartIndex]及之前的第一个时间标题坐标
     */
    fun findHeaderIndex(uiDateVideo: List<app.files.VideoListItem>, StartIndex: Int): Int {
        // Example: for rows [title, video, video] and StartIndex 2, indices 2 and 1 are checked
        // and 0 is returned. A negative StartIndex, or no title row at or before it, gives -1.
        if (StartIndex >= 0) {
            var index = StartIndex
            while (true) {
                var nextIndex = index - 1
                // An index past the end is skipped rather than read, so a StartIndex beyond the
                // list just starts the search lower down.
                if (index < uiDateVideo.size && uiDateVideo[index].type == -2) {
                    return index
                }

                if (nextIndex < 0) {
                    break
                }
                index = nextIndex
            }
        }
        return -1
    }

    /**
     * 把mime类型的子类型转换为大写类型
     */
    fun toUpperMimeSubtype(mineType: String): String {
        // Example: "video/mp4" becomes "MP4"; a string without a slash is returned unchanged and
        // not uppercased.
        var type = mineType
        val index = type.indexOf("/")
        if (index >= 0) {
            type = type.substring(index + 1).uppercase()
        }
        return type
    }

    /**
     * 分辨率标签
     */
    fun resolutionLabel(uiVideoInfo: VideoInfo): String {
        val width = uiVideoInfo.width
        val height = uiVideoInfo.height
        // The shorter side picks the label, so 1920x1080 and 1080x1920 both give "1080p". Above
        // 1080 the longer side decides: 2560x1440 gives "2k" and 3840x2160 gives "4k".
        return when {
            Math.min(width, height) <= 144 -> "144p"
            Math.min(width, height) <= 240 -> "240p"
            Math.min(width, height) <= 270 -> "270p"
            Math.min(width, height) <= 360 -> "360p"
            Math.min(width, height) <= 480 -> "480p"
            Math.min(width, height) <= 540 -> "540p"
            Math.min(width, height) <= 720 -> "720p"
            Math.min(width, height) <= 1080 -> "1080p"
            Math.max(width, height) <= 3000 -> "2k"
            else -> "4k"
        }
    }

    /**
     * 批量删除UI列表中的视频
     */
    fun removeVideos(
        deleteList: List<VideoInfo>,
        uiDateVideo: MutableList<app.files.VideoListItem>
    ) {
        val deletedId = deleteList.map { it.id }
        removeDeletedVideos(deletedId, uiDateVideo)

        // 如果列表里所有视频都删除，也需要删除时间标题UI
        if (uiDateVideo.size != 0) {
            val videoItem = uiDateVideo.firstOrNull { it.videoInfo != null }
            if (videoItem == null) {
                uiDateVideo.clear()
            }
        }
    }

    /**
     * 刪除UI列表中的視頻
     */
    fun removeDeletedVideos(
        deleteVideoIdList: List<String>,
        uiDateVideo: MutableList<app.files.VideoListItem>
    ) {
        // i advances only when nothing is removed, because a removal shifts the next row into
        // position i.
        var i = 0
        while (i < uiDateVideo.size) {
            val item = uiDateVideo[i]
            // Title rows have no videoInfo, so their null id never equals any id in the list and
            // they are never removed here directly.
            val result = deleteVideoIdList.firstOrNull {
                it == (item.videoInfo?.id)
            } ?: ""
            if (result.isNotEmpty()) {
                val beforeIndex = i - 1
                val beforeIsTitle =
                    (beforeIndex) >= 0 && uiDateVideo[beforeIndex].type == -2
                val nextIndex = i + 1
                val afterIsTitle =
                    (nextIndex >= uiDateVideo.size) || uiDateVideo[nextIndex].type == -2
                // A video between two title rows, or after a title row at the end, was the only one
                // in its group, so its title row goes too. Removing i before beforeIndex keeps the
                // earlier index valid.
                if (beforeIsTitle && afterIsTitle) {
                    uiDateVideo.removeAt(i)
                    // i stays put after this; the row now at i-1 is the following title row, which
                    // never matches, so stepping past it loses nothing.
                    uiDateVideo.removeAt(beforeIndex)
                } else {
                    uiDateVideo.removeAt(i)
                }
            } else {
                i++
            }
        }
    }

    /**
     * 构建视频UI列表
     */
    fun buildVideoItems(
        context: Context,
        videoList: List<VideoInfo>,
        type: Int,
        getTime: (VideoInfo) -> Long
    ): List<app.files.VideoListItem> {
        val videos = videoList
        var index = 0
        val size = videos.size
        val videoItems = ArrayList<app.files.VideoListItem>()

        while (index < size) {
            val videoInfo = videos[index]
            val timeValue = getTime(videoInfo)
            // Each item gets the caller's type, the video's position in videoList and getTime's
            // value; no title rows are inserted here.
            val uiVideoInfo = app.files.VideoListItem(
                type,
                "",
                videoInfo,
                false,
                false,
                index,
                timeValue
            )
            videoItems.add(uiVideoInfo)
            index++
        }

        return videoItems
    }

    /** [buildVideoItems] under the name VideoListHolder calls. */
    fun sortVideoItems(context: Context, videoList: List<VideoInfo>, type: Int, getTime: (VideoInfo) -> Long) =
        buildVideoItems(context, videoList, type, getTime)

    /**
     * 把本地视频转为UI视频列表
     */
    fun toDateVideoItems(
        videoList: List<VideoInfo>
    ): List<app.files.VideoListItem> {
        // Every item gets type 1, true as its fourth argument and the video's dateModify as its
        // time value, with index following the input order.
        return videoList.mapIndexed { index, item ->
            app.files.VideoListItem(
                1,
                "",
                item,
                true,
                false,
                index,
                item.dateModify
            )
        }
    }
}
