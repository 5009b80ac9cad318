/*
 * Loads and saves extra per-video data for the player, such as the last watch position, through
 * MediaManager's video data manager. Both public methods launch their database work on one
 * single-thread dispatcher, so their jobs run one at a time in launch order. selelctOrAddVideoInfo
 * merges the incoming entity into the stored record, saves it and hands back a converted entity on
 * the main thread. updatePlayerVideo writes history, extras and position back from an entity.
 */
package app.dao

import app.media.utils.getVideoType
import app.player3.PlayerUIEntity
import app.player3.toPlayerUiEntity
import com.raldebex.md.database.entity.video.VideoHistoryInfo
import com.raldebex.md.database.entity.video.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager
import java.util.concurrent.Executors

/**
 * 通过PlayerUIEntity来加载一些视频的附加数据,比如上次观看位置.
 */
object PlayerVideoDataController {

    /**
     * A pool with one thread, so jobs launched here by either method never overlap.
     */
    private val scope = Executors.newFixedThreadPool(1, Executors.defaultThreadFactory()).asCoroutineDispatcher()

    /**
     * Returns the object itself, giving Java callers an instance-style accessor.
     */
    @JvmStatic
    fun getInstance(): PlayerVideoDataController {
        return this
    }

    /**
     * The new history is keyed by the video's id and gets fixed decoder type and mode values; the
     * position is left as the class sets it.
     */
    fun createHistoryInfo(videoInfo: VideoInfo): VideoHistoryInfo {
        return VideoHistoryInfo(videoInfo.id).apply {
            this.decoderType = 0
            this.videoMode = 1
        }
    }

    /**
     * The callback runs on Main and gets null when findVideoByPath finds no stored video; the
     * returned Job lets the caller cancel.
     */
    fun selelctOrAddVideoInfo(playerVideoInfo: PlayerUIEntity, callback: (PlayerUIEntity?) -> Unit): Job {
        return GlobalScope.launch(scope) {
            var videoInfo: VideoInfo? = null
            MediaManager.getVideoDataManager().apply {
                val videoInfo1 = playerVideoInfo.videoInfo
                var savedVideo = findVideoByPath(playerVideoInfo.path, videoInfo1.title)
                if (savedVideo != null) {
                    // Title and duration overwrite only when non-empty or positive, while the
                    // audio and thumbnail paths are always copied, nulls included.
                    if (!videoInfo1.title.isNullOrEmpty()) savedVideo.title = videoInfo1.title
                    savedVideo.audioPath = videoInfo1.audioPath
                    if (videoInfo1.durationTime > 0) savedVideo.durationTime = videoInfo1.durationTime
                    savedVideo.thumbnailPath = videoInfo1.thumbnailPath

                    //test 创建一个历史记录
                    if (savedVideo.historyInfo == null) {
                        // Existing history is looked up by the incoming entity's id; the position
                        // is then reset to 0 and the play time stamped.
                        savedVideo.historyInfo = getVideoHistory(videoInfo1.id) ?: createHistoryInfo(savedVideo)
                        savedVideo.historyInfo?.currentPos = 0 //test.设置为从头开始播放
                        savedVideo.historyInfo?.enable = true
                        savedVideo.historyInfo?.playTime = System.currentTimeMillis()
                    }

                    savedVideo.historyInfo?.also {
                        it.audioTrackId = videoInfo1.historyInfo?.audioTrackId
                    }

                    val oldExtMapInfo = savedVideo.extMapInfo
                    videoInfo1.extMapInfo?.let {
                        // Incoming entries replace stored ones with the same key; a null or empty
                        // incoming map keeps the stored entries.
                        if (it.isNotEmpty()) oldExtMapInfo.putAll(it)
                    }
                    //如果播放位置超过了最大时长,则重置为0
                    if (savedVideo.durationTime > 0 && savedVideo.historyInfo!!.currentPos >= savedVideo.durationTime) {
                        savedVideo.historyInfo!!.currentPos = 0;
                    }

                    //test 设置播放模式
                    if (getVideoType(savedVideo) == 2) {
                        oldExtMapInfo["key_ext_video_type"] = ""
                    }

                    savedVideo.putExtMapInfo(oldExtMapInfo)

                    // History is saved before the video record is updated.
                    saveHistory(savedVideo.historyInfo!!)
                    updateVideo(savedVideo)
                    videoInfo = savedVideo
                }

                if (videoInfo != null && videoInfo.historyInfo == null) {
                    videoInfo.historyInfo = createHistoryInfo(videoInfo)
                }
            }

            withContext(Dispatchers.Main) {
                callback(videoInfo?.let { toPlayerUiEntity(it) })
            }
        }
    }

    /**
     * History is saved only when present; extras and play position are always written.
     */
    fun updatePlayerVideo(playerUIEntity: PlayerUIEntity): Job {
        val videoInfo = playerUIEntity.videoInfo
        return GlobalScope.launch(scope) {
            videoInfo.historyInfo?.let {
                MediaManager.getVideoDataManager().saveHistory(it)
            }
            if (getVideoType(videoInfo) == 2) {
                videoInfo.extMapInfo["key_ext_video_type"] = ""
            }
            MediaManager.getVideoDataManager().updateVideoExtras(videoInfo.id, videoInfo.extMapInfo)
            MediaManager.getVideoDataManager().updatePlayPosition(videoInfo.id, videoInfo.durationTime)
        }
    }
}
