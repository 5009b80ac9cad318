/*
 * Each call builds a new, empty mutable map from MultiAudioFolder to MutableLiveData lists of
 * AudioInfo; separate calls share no entries.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.audio.MultiAudioFolder

class FolderAudioListMapFactory : () -> MutableMap<MultiAudioFolder, MutableLiveData<List<AudioInfo>>> {
    override fun invoke(): MutableMap<MultiAudioFolder, MutableLiveData<List<AudioInfo>>> {
        return mutableMapOf()
    }
}
