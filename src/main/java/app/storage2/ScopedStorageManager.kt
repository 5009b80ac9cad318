/*
 * Routes file operations between MediaStore and plain file APIs. Each accessor logs a warning and
 * returns a shared API object, and fileCompatApi returns the same object as fileApi. renameFile
 * and deleteFiles first ask MediaStoreReader which of the given paths it knows for the media type.
 * They send those through MediaStoreCompatApi with the calling activity and send the rest through
 * FileCompatAPI. Both are suspend functions, so they must be called from a coroutine.
 */
package app.storage2

import androidx.fragment.app.FragmentActivity
import app.prisaza.isScopedStorageRestricted
import app.prisaza.logWarning
import feature.files.FileCompatAPI
import feature.files.SafPermissionStore
import feature.prisaza.media.MediaStoreCompatApi
import fileapi.SafFileApi
import media.reader.MediaStoreReader

object ScopedStorageManager {

    /** 判断是否受ScopedStorage限制 */
    fun isSupported() = isScopedStorageRestricted()

    /** 用于媒体文件获取 */
    fun mediaStoreApi() = MediaStoreCompatApi.apply {
        logWarning("PrisaZaStorageManager mediaStoreApi")
    }

    /** 用于SAF路径文件获取/操作 */
    fun safApi() = SafFileApi.apply {
        logWarning("PrisaZaStorageManager safApi")
    }

    /** 用于通用文件获取/操作 */
    fun fileApi() = FileCompatAPI.apply {
        logWarning("PrisaZaStorageManager fileApi")
    }

    fun fileCompatApi() = fileApi()

    fun safPermissionQuery() = SafPermissionStore.INSTANCE.apply {
        logWarning("PrisaZaStorageManager sAFPermissionQuery")
    }

    suspend fun renameFile(
        callActivity: FragmentActivity,
        mediaType: MediaType,
        filePath: String,
        displayName: String
    ): String? {
        logWarning("PrisaZaStorageManager -> rename  mediaType = $mediaType  filePath = $filePath displayName = $displayName")
        // Only the first match is used; when MediaStore knows nothing for the path, the rename
        // falls back to a direct file rename, and the returned string comes from whichever API
        // handled it.
        val mediaFiles = MediaStoreReader.queryMediaDataByPath(mediaType, listOf(filePath))
        return when (val mediaFile = mediaFiles.firstOrNull()) {
            null -> FileCompatAPI.rename(filePath, displayName)
            else -> MediaStoreCompatApi.rename(callActivity, mediaType, displayName, mediaFile)
        }
    }

    suspend fun deleteFiles(
        callActivity: FragmentActivity,
        mediaType: MediaType,
        filePaths: List<String>
    ): Boolean {
        logWarning("PrisaZaStorageManager -> delete  mediaType = $mediaType  filePaths = $filePaths")
        // Example: for paths a and b where MediaStore reports only a, a is deleted through
        // MediaStore and b through the file API.
        val deleteMediaFiles = MediaStoreReader.queryMediaDataByPath(mediaType, filePaths)
        val deleteMediaPaths = deleteMediaFiles.map { it.path }
        val deleteOtherFiles = filePaths.filter { it !in deleteMediaPaths }
        // Both deletions run whatever the other's outcome, because each result is computed before
        // they are combined.
        val isFileSuc = FileCompatAPI.deleteAll(deleteOtherFiles).apply {
            logWarning("PrisaZaStorageManager -> delete isFileSuc = $this ")
        }
        val isMediaSuc = MediaStoreCompatApi.deleteForMediaStore(
            callActivity,
            mediaType,
            deleteMediaFiles
        ).apply {
            logWarning("PrisaZaStorageManager -> delete  isMediaSuc = $this")
        }
        // True only when both the MediaStore group and the plain-file group report success.
        return isMediaSuc && isFileSuc
    }
}
