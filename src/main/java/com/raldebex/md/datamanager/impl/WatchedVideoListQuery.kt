/*
 * Returns history videos sorted by creation time, keeping only those with a non-empty parent
 * folder, a positive duration and a saved position of at least 90% of that duration.
 */
package com.raldebex.md.datamanager.impl

import app.media3.MediaSorter
import com.raldebex.md.database.entity.video.VideoInfo
import media.SortType

fun watchedVideoListQuery(): List<VideoInfo> {
     return VideoDataManager.repository.queryHistoryVideos()
                .let {
                    MediaSorter.sortVideo(it, SortType.CREATE_TIME, true)
                }
                .filter {
                    val videoInfo = it
                    // The duration check comes first so the division never divides by zero;
                    // position 54000 over duration 60000 gives 0.9 and passes, while missing
                    // history gives 0 and fails.
                    !videoInfo.parentFolder.isNullOrEmpty() && videoInfo.durationTime > 0 && ((videoInfo.historyInfo?.currentPos?.toFloat()
                            ?: 0f) / videoInfo.durationTime) >= 0.9
                }

}
