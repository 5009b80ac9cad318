package fileapi

/**
 * File operations on one kind of location: plain paths (FileAPI) or document URIs (SafFileApi).
 * FileCompatAPI picks the implementation for a path.
 */
interface FileApi2 {
    suspend fun copyFileToDir(
        sourcePath: String,
        destDirUri: String,
        fileName: String?,
        onProgress: ((read: Long, bytesTotal: Long) -> Unit)?,
    ): String?

    suspend fun delete(path: String): Boolean

    suspend fun rename(path: String, newName: String): String?

    fun exists(file: String): Boolean
}
