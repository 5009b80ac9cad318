/*
 * Refreshes one album's audio list. It posts REFRESHING to that album's status LiveData, queries
 * the repository with an ALBUM condition built from the manager's current sort type and order,
 * posts the result, then posts ALL_DONE.
 */
package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshState

internal class AsyncAlbumAudioListCoroutine(private val albumName: String) {
  suspend fun run() {
    AudioDataManager.getAlbumAudioStatus(albumName).postValue(RefreshState.REFRESHING)
    AudioDataManager.getAlbumAudioList(albumName)
        .postValue(AudioDataManager.audioRepository
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ALBUM,
                    AudioDataManager.audioSortType(), AudioDataManager.audioIsDesc(),
                    null, null, 9999, null,
                    albumName, null,
                ), false,
            )
        )
    // Posted after the list. If REFRESHING has not been delivered yet, postValue replaces it, so
    // observers may only ever see ALL_DONE.
    AudioDataManager.getAlbumAudioStatus(albumName).postValue(RefreshState.ALL_DONE)
  }
}
