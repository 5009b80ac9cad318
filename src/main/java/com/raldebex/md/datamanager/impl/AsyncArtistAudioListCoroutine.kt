package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshStatus

internal class AsyncArtistAudioListCoroutine(private val artistName: String) {

  suspend fun run() {
    // Same bracketing as the album loader. Posted values can merge, so observers may miss
    // REFRESHING if the query returns quickly.
    AudioDataManager.artistAudioStatus(artistName).postValue(RefreshStatus.REFRESHING)
    // The artist name goes in the speaker field.
    AudioDataManager.artistAudioList(artistName)
        .postValue(AudioDataManager.audioRepository()
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ARTIST,
                    queryConfig = AudioDataManager.queryConfig(),
                    audioCustomQueryConfig = AudioDataManager.audioCustomQueryConfig(),
                    speaker = artistName,
                )
            )
        )
    AudioDataManager.artistAudioStatus(artistName).postValue(RefreshStatus.DONE)
  }
}
