/*
 * Runs one ALL-type, SIZE-sorted AudioQueryCondition against AudioDataManager's repository and
 * returns its list unchanged, using the same query arguments as CountAudioSpaceCoroutine's
 * non-quick path.
 */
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
        val query = AudioQueryCondition(
            AudioQueryCondition.AudioQueryType.ALL,
            SortType.SIZE,
            true, null, null, 9999, null, null, null
        )
        return manager.audioRepository.queryAudioInfoList(query, true)
    }

}
