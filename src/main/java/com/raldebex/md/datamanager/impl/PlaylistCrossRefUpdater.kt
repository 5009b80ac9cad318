/*
 * Links audio items to the playlist named by the entry's key. Each unlinked item is added to that
 * playlist and its new cross-reference is stored on it, then the playlist is refreshed with a copy
 * of the list.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData


import com.raldebex.md.database.entity.audio.AudioInfo

internal class PlaylistCrossRefUpdater(private val entry: MutableMap.MutableEntry<String, *>) :
    (MutableList<AudioInfo>, MutableLiveData<MutableList<AudioInfo>>) -> MutableList<AudioInfo> {
  override fun invoke(
      audioList: MutableList<AudioInfo>,
      updateLiveData: MutableLiveData<MutableList<AudioInfo>>
  ): MutableList<AudioInfo> {
    audioList.forEach {
      // Items that already have a cross-reference are skipped, so they are not added to the
      // playlist again.
      if (it.playlistCrossRef == null) {
        it.playlistCrossRef = AudioDataManager.audioRepository.run {
          addFilesToPlaylist(entry.key, it.id)
          findCrossRef(entry.key, it.id)
        }
      }
    }
    AudioDataManager.refreshPlaylistVideoList(entry.key, audioList.toMutableList())
    return audioList
  }
}
