package com.raldebex.md.database.entity.audio

import androidx.room.Ignore

/**
 * One folder of the audio library, as AudioDao's folder queries return it; its audios are loaded
 * into audioInfoList.
 */
data class AudioFolderInfo(
    var id: String? = null,
    var audioCount: Int = 0,
    var path: String? = null
) {
    @Ignore
    var audioInfoList: List<AudioInfo>? = null
    var isPenDriveFolder: Boolean = false
}
