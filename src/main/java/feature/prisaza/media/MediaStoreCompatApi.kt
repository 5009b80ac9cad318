/*
 * Chooses between a scoped and a default MediaStore writer for permission checks, deletes, inserts
 * and renames. The choice depends on whether scoped storage restrictions apply and on whether the
 * involved paths are writable. selectOperator makes that choice for insert and rename, while
 * checkPermission and deleteForMediaStore decide inline. Each operation logs its arguments through
 * logWarning before it delegates, and reads go straight to MediaStoreReader.
 */
package feature.prisaza.media

import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.storage2.MediaFileInfo
import app.storage2.MediaType
import app.prisaza.isFileWritable
import app.prisaza.isScopedStorageRestricted
import app.prisaza.logWarning
import app.prisaza.substringUpToSeparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.reader.MediaStoreReader
import media.store.DefaultMediaStoreWriter
import media.store.MediaStoreApi
import media.store.ScopedMediaStoreWriter

object MediaStoreCompatApi {
    /**
     * 检测指定多媒体路径是否有操作权限
     */
    suspend fun checkPermission(mediaType: MediaType, list: List<String>): Boolean {
        logWarning("MediaStoreCompatAPI->checkPermission mediaType = $mediaType,  list = $list")
        // Without scoped storage restrictions, every path is reported as permitted without asking
        // a writer.
        if (!isScopedStorageRestricted()) {
            logWarning("checkPermission result  true")
            return true
        }
        val isSAF = ScopedMediaStoreWriter(mediaType).checkPermission(list)
        return isSAF
    }

    /**
     * 删除[list]中的所有文件
     */
    suspend fun deleteForMediaStore(
        activity: FragmentActivity,
        mediaType: MediaType,
        list: List<MediaFileInfo>
    ): Boolean =
        withContext(Dispatchers.IO) {
            logWarning("MediaStoreCompatAPI-> deleteForMediaStore mediaStoreData = $list")
            // An empty list counts as a successful delete, and no writer is created.
            if (list.isEmpty()) {
                logWarning("mediaStoreData is empty")
                return@withContext true
            }
            // Both conditions are required: a restricted device below Android R (API 30) still
            // deletes through the default writer.
            if (isScopedStorageRestricted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return@withContext ScopedMediaStoreWriter(mediaType).delete(activity, list)
            } else {
                return@withContext DefaultMediaStoreWriter(mediaType).deleteFiles(activity, list)
            }
        }

    /**
     * An empty path list picks the writer from the restriction alone. With paths, the default
     * writer is used whenever all of them are writable, and the restriction decides only when at
     * least one is not. For example, a rename on a restricted device where both the old and new
     * paths are writable gets DefaultMediaStoreWriter.
     */
    fun selectOperator(
        mediaType: MediaType,
        vararg list: String
    ): MediaStoreApi = if (list.isEmpty()) {
        if (isScopedStorageRestricted()) ScopedMediaStoreWriter(mediaType)
        else DefaultMediaStoreWriter(mediaType)
    } else {
        val file = list.any { !it.isFileWritable() }
        if (file) {
            if (isScopedStorageRestricted()) ScopedMediaStoreWriter(mediaType)
            else DefaultMediaStoreWriter(mediaType)
        } else {
            DefaultMediaStoreWriter(mediaType)
        }
    }

    suspend fun insert(
        mediaType: MediaType,
        sourceFile: String,
        writePath: String?,
        fileName: String? = null,
        isCurFile: Boolean = true,
        callback: ((current: Long, total: Long) -> Unit)? = null
    ): Uri? {
        logWarning("MediaStoreCompatApi -> insert mediaType = $mediaType sourceFile = $sourceFile  writePath = $writePath fileName = $fileName  isCurFile = $isCurFile")
        // No paths are passed, so the writer depends only on isScopedStorageRestricted.
        return selectOperator(mediaType, *emptyArray()).insertMedia(
            sourceFile,
            writePath,
            fileName,
            isCurFile,
            callback
        )
    }

    suspend fun queryMediaDataByUri(uri: Uri): MediaFileInfo? {
        val result = MediaStoreReader.queryMediaDataByUri(uri)
        logWarning("MediaStoreCompatAPI-> queryMediaDataByUri uri = $uri result = $result ")
        return result
    }

    suspend fun rename(
        activity: FragmentActivity,
        mediaType: MediaType,
        displayName: String,
        storeData: MediaFileInfo
    ): String {
        logWarning("MediaStoreCompatApi -> rename mediaType = $mediaType   displayName = $displayName storeData = $storeData")
        // Both the current path and the target path, built from substringUpToSeparator of the
        // current path plus displayName, are checked for writability.
        val writer =
            selectOperator(mediaType, storeData.path, storeData.path.substringUpToSeparator() + displayName)

        return renameMedia(writer, activity, displayName, storeData)
    }

    /**
     * This is public so that a caller can rename with a writer it chose itself; it returns
     * whatever path saveMediaFile produces.
     */
    suspend fun renameMedia(
        writer: MediaStoreApi,
        activity: FragmentActivity,
        displayName: String,
        storeData: MediaFileInfo
    ): String {
        val newPath = writer.saveMediaFile(activity, storeData, displayName)
        logWarning("MediaStoreCompatApi -> rename newPath = $newPath")
        return newPath
    }
}
