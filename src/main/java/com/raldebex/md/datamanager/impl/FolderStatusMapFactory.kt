/*
 * Each call builds a new, empty mutable map from MultiAudioFolder to MutableLiveData of
 * RefreshStatus; separate calls share no entries.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.MultiAudioFolder
import media.RefreshStatus

class FolderStatusMapFactory : () -> MutableMap<MultiAudioFolder, MutableLiveData<RefreshStatus>> {
    override fun invoke(): MutableMap<MultiAudioFolder, MutableLiveData<RefreshStatus>> {
        return mutableMapOf()
    }
}
