/*
 * Refreshes one artist's audio list in three steps. It posts REFRESHING to that artist's status
 * LiveData, queries the repository with an ARTIST condition using the current sort type and
 * direction, then posts the list.
 */
package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshState

internal class AsyncArtistAudioListCoroutine(private val artistName: String) {

  suspend fun run() {
    AudioDataManager.getArtistAudioStatus(artistName).postValue(RefreshState.REFRESHING)
    // The artist name goes in the artist field.
    AudioDataManager.getArtistAudioList(artistName)
        .postValue(AudioDataManager.audioRepository
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ARTIST,
                    AudioDataManager.audioSortType(), AudioDataManager.audioIsDesc(),
                    null, null, 9999, null, null,
                    artistName,
                ), false,
            )
        )
    // Posted last, so ALL_DONE follows the list post. A REFRESHING value that is still pending is
    // replaced by this one.
    AudioDataManager.getArtistAudioStatus(artistName).postValue(RefreshState.ALL_DONE)
  }
}
