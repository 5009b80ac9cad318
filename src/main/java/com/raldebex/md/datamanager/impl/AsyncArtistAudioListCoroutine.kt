package com.raldebex.md.datamanager.impl

import media.AudioQueryCondition
import media.AudioQueryCondition.AudioQueryType
import media.RefreshStatus

internal class AsyncArtistAudioListCoroutine(private val artistName: String) {

  suspend fun run() {
    // Same bracketing as the album loader. Posted values can merge, so observers may miss
    // REFRESHING if the query returns quickly.
    AudioDataManager.instance.artistAudioStatus(artistName).postValue(RefreshStatus.REFRESHING)
    // The artist name goes in the speaker field.
    AudioDataManager.instance.artistAudioList(artistName)
        .postValue(AudioDataManager.instance.audioRepository()
            .queryAudioInfoList(
                AudioQueryCondition(
                    AudioQueryType.ARTIST,
                    queryConfig = AudioDataManager.instance.queryConfig(),
                    audioCustomQueryConfig = AudioDataManager.instance.audioCustomQueryConfig(),
                    speaker = artistName,
                )
            )
        )
    AudioDataManager.instance.artistAudioStatus(artistName).postValue(RefreshStatus.DONE)
  }
}
