package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshStatus

internal class AsyncAlbumAudioListCoroutine(private val albumName: String) {
  suspend fun run() {
    // The status brackets the query: REFRESHING before, DONE after. Both are posted, so a fast
    // query may surface only DONE to observers.
    AudioDataManager.albumAudioStatus(albumName).postValue(RefreshStatus.REFRESHING)
    AudioDataManager.albumAudioList(albumName)
        .postValue(AudioDataManager.audioRepository()
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ALBUM,
                    queryConfig = AudioDataManager.queryConfig(),
                    audioCustomQueryConfig = AudioDataManager.audioCustomQueryConfig(),
                    album = albumName,
                )
            )
        )
    AudioDataManager.albumAudioStatus(albumName).postValue(RefreshStatus.DONE)
  }
}
