/*
 * Loads the artist list from the repository and posts it to AudioDataManager.artistList.
 */
package com.raldebex.md.datamanager.impl

internal class QueryAndNotifyArtistListCoroutine {
  suspend fun run() {
    AudioDataManager.artistList.postValue(AudioDataManager.audioRepository.queryArtistList())
  }
}
