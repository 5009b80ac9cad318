/*
 * Loads the album list from the repository and posts it to AudioDataManager.albumList.
 */
package com.raldebex.md.datamanager.impl

internal class QueryAndNotifyAlbumListCoroutine {
  suspend fun run() {
    AudioDataManager.albumList.postValue(AudioDataManager.audioRepository.queryAlbumList())
  }
}
