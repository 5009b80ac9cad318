/*
 * Queries the repository for every video (QueryType.ALL) sorted by SortType.SIZE and returns the
 * VideoInfo list unchanged, with no extra filtering.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo
import media.QueryCondition
import media.SortType

fun largestVideoListQuery(): List<VideoInfo> {
    return VideoDataManager.repository.queryVideoInfoList(
            QueryCondition(
                    QueryCondition.QueryType.ALL,
                    SortType.SIZE,
                    true,
                    null, null, 9999, null, true
            ), true
    )
}
