/*
 * Adds up the sizes of audio entries into a Long byte total. Entries come either from
 * AudioDataManager's cached allAudioList or from a size-sorted repository query, and are filtered
 * by a path keyword. Document URIs are sized through uriStringToDocumentFile, and plain paths
 * through File once they are confirmed to exist.
 */
package com.raldebex.md.datamanager.impl

import app.log.PLog
import app.media3.StorageHelper
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import com.raldebex.md.database.entity.audio.AudioInfo
import media.AudioQueryCondition
import media.SortType
import java.io.File

/**
 * Sums the sizes of existing audio files, only those whose path contains keyword when it is given.
 * With isQuick the cached list of all audio is used if present, else all audio is queried.
 */
class CountAudioSpaceCoroutine(
    private val isQuick: Boolean?,
    private val keyword: String?,
) {
    suspend operator fun invoke(): Long {
        val startTime = System.currentTimeMillis()
        var totalSize = 0L

        val manager = AudioDataManager
        // A null or false isQuick takes the query path, and true also falls back to the query
        // while the cached value is still null.
        val audioList: List<AudioInfo> = if (isQuick == true && manager.allAudioList.value != null) {
            manager.allAudioList.value!!
        } else {
            val query = AudioQueryCondition(
                AudioQueryCondition.AudioQueryType.ALL, SortType.SIZE, true,
                null, null, 9999, null, null, null,
            )
            AudioDataManager.audioRepository.queryAudioInfoList(query, true)
        }

        for (audio in audioList) {
            val path = audio.path ?: continue

            // A null or empty keyword matches every path; otherwise the test is a case-sensitive
            // substring check, so keyword "Music" skips "/sdcard/music/a.mp3".
            if (!keyword.isNullOrEmpty() && !path.contains(keyword)) continue

            if (isDocumentUri(path)) {
                val docFile = uriStringToDocumentFile(path) ?: continue
                totalSize += docFile.length()
            } else {
                val file = File(path)
                if (!StorageHelper.isExistingFile(file)) continue
                totalSize += file.length()
            }
        }

        val elapsed = System.currentTimeMillis() - startTime
        PLog.debug("xmedia", "countAudioSpace space = $totalSize useTime = $elapsed")
        return totalSize
    }

}
