/*
 * Each invocation produces a new, empty MutableLiveData holding a list of audio and video pairs.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.video.VideoInfo

internal object PairListLiveDataFactory :
    () -> MutableLiveData<List<Pair<AudioInfo, VideoInfo>>> {
  override fun invoke(): MutableLiveData<List<Pair<AudioInfo, VideoInfo>>> =
      MutableLiveData()
}
