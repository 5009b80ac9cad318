/*
 * Builds audio-list LiveData by passing ignorePaths through mapIO with an
 * IgnoredPathsToAudioListMapper, creating a fresh mapper on each invoke.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.LiveData
import app.media3.mapIO
import com.raldebex.md.database.entity.audio.AudioInfo

internal object AudioInfoLiveDataProvider : () -> LiveData<List<AudioInfo>> {

    override fun invoke(): LiveData<List<AudioInfo>> {
        return AudioDataManager.ignorePaths.mapIO(IgnoredPathsToAudioListMapper())
    }
}
