/*
 * Lists all videos sorted by creation time, keeping those whose saved playback position does not
 * exceed the not-watched threshold in seconds.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo
import media.MediaFormats
import media.QueryCondition
import media.SortType

fun notWatchedVideoListQuery(): List<VideoInfo> {
    val noWatchVideoList = VideoDataManager.repository.queryVideoInfoList(
            QueryCondition(
                    QueryCondition.QueryType.ALL,
                    SortType.CREATE_TIME,
                    true,
                    null, null, 9999, null, true
            ), true
    )
            .filter {

                val videoInfo = it

                // The threshold is read for each video; with no callback it is 0, so only
                // positions under one second pass.
                val notWatchedSecond =
                        MediaFormats.callback?.notWatchedSecond ?: 0
                // Milliseconds become whole seconds by integer division, so 4999 becomes 4 and
                // passes a 4-second threshold; a video with no history counts as 0.
                val currentPos = (videoInfo.historyInfo?.currentPos ?: 0) / 1000
                currentPos <= notWatchedSecond
            }

    return noWatchVideoList

}
