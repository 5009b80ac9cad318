package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.AudioInfo
import media.AudioQueryCondition
import media.SortType

/**
 * Queries all audio sorted by size, largest first.
 */
class QueryLargestAudioListCoroutine {

    suspend operator fun invoke(): List<AudioInfo> {
        val manager = AudioDataManager
        // The largest-first order relies on the data source applying sortType and sortOrderDesc;
        // nothing is sorted here.
        val query = AudioQueryCondition(
            queryType = AudioQueryCondition.AudioQueryType.ALL,
            sortType = SortType.SIZE,
            sortOrderDesc = true,
        )
        return manager.audioDataSource.queryAudioInfoList(query)
    }

}
