/*
 * Each call returns a fresh MutableLiveData for an AudioFolderInfo list, with no value until one
 * is set.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AudioFolderInfo

class FolderInfoLiveDataFactory : () -> MutableLiveData<List<AudioFolderInfo>> {
    override fun invoke(): MutableLiveData<List<AudioFolderInfo>> {
        return MutableLiveData<List<AudioFolderInfo>>()
    }
}
