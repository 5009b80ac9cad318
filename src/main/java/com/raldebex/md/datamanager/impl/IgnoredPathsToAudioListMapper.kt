/*
 * Does not read the given IgnorePath list; each call returns the full audio list from the
 * repository's queryAllAudioList.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.IgnorePath
import com.raldebex.md.database.entity.audio.AudioInfo

class IgnoredPathsToAudioListMapper : (List<IgnorePath>) -> List<AudioInfo> {
    override fun invoke(iterable: List<IgnorePath>): List<AudioInfo> {
        return AudioDataManager.audioRepository.queryAllAudioList()
    }
}
