package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshStatus

internal class AsyncAlbumAudioListCoroutine(private val albumName: String) {
  suspend fun run() {
    // The status brackets the query: REFRESHING before, DONE after. Both are posted, so a fast
    // query may surface only DONE to observers.
    AudioDataManager.instance.albumAudioStatus(albumName).postValue(RefreshStatus.REFRESHING)
    AudioDataManager.instance.albumAudioList(albumName)
        .postValue(AudioDataManager.instance.audioRepository()
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ALBUM,
                    queryConfig = AudioDataManager.instance.queryConfig(),
                    audioCustomQueryConfig = AudioDataManager.instance.audioCustomQueryConfig(),
                    album = albumName,
                )
            )
        )
    AudioDataManager.instance.albumAudioStatus(albumName).postValue(RefreshStatus.DONE)
  }
}
