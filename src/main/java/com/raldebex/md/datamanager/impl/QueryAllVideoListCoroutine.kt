/*
 * Loads every video through the repository with an ALL query sorted by create time and returns the
 * list as given.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo
import media.QueryCondition
import media.SortType

internal class QueryAllVideoListCoroutine {
    suspend fun run(): List<VideoInfo> {
        return VideoDataManager.repository.queryVideoInfoList(
            QueryCondition(
                QueryCondition.QueryType.ALL,
                SortType.CREATE_TIME, true, null, null, 9999, null, true
            ), true
        )
    }
}
