package com.raldebex.md.database.entity.video

/** Several folders shown and loaded as one (a virtual folder). */
data class MultiVideoFolder(val folders: List<VideoFolderInfo>) {
    val folderPaths: List<String>
        get() = folders.mapNotNull { it.path }
}
