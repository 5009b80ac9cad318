package com.raldebex.md.database.entity.audio

/** Several audio folders shown and loaded as one. */
data class MultiAudioFolder(val folders: List<AudioFolderInfo>) {
    val folderPaths: List<String>
        get() = folders.mapNotNull { it.path }
}
