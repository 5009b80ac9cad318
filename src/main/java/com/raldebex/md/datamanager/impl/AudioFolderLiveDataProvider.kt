/*
 * Builds folder LiveData from ignorePathsLive; IgnorePathFolderMapper discards each emitted path
 * list and re-queries the repository's full folder list.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.LiveData
import app.media3.mapIO
import com.raldebex.md.database.entity.audio.AudioFolderInfo

internal object AudioFolderLiveDataProvider : () -> LiveData<List<AudioFolderInfo>> {

    override fun invoke(): LiveData<List<AudioFolderInfo>> {
        return AudioDataManager.ignorePathsLive.mapIO(IgnorePathFolderMapper)
    }

}
