package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo
import media.QueryCondition
import media.SortType

/**
 * Returns all videos, ordered by SortType.SIZE.
 */
fun largestVideoListQuery(): List<VideoInfo> {
    return VideoDataManager.getRepository().queryVideoInfoList(
            QueryCondition(
                    queryType = QueryCondition.QueryType.ALL,
                    sortType = SortType.SIZE,
                    true,
                    null
            )
    )
}
