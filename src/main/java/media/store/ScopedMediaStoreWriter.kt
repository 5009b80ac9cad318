/*
 * Writes media into MediaStore under scoped storage, renames entries, checks write access and
 * deletes entries, asking the user for consent when the system refuses. insertMedia creates a
 * pending row, copies bytes from a plain file or a document URI into it, then either publishes the
 * row or removes it if the coroutine was cancelled. Rename and single delete catch
 * RecoverableSecurityException, launch its intent sender on the main thread and call themselves
 * again once consent is given. canAccess probes write access with an empty update, and both
 * checkPermission and batch delete build on it.
 */
package media.store

import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import app.context.CommonEnv
import app.storage2.MediaFileInfo
import app.storage2.MediaStoreUris
import app.storage2.MediaType
import app.util2.IoUtils
import app.prisaza.copyStream
import app.prisaza.isDocumentUri
import app.prisaza.isScopedStorageRestricted
import app.prisaza.logError
import app.prisaza.logWarning
import app.prisaza.substringAfterSeparator
import app.prisaza.suspendLaunchIntentSender
import app.prisaza.suspendLaunchPendingIntent
import app.prisaza.uriStringToDocumentFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import media.reader.MediaStoreReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Its only state is the media type, which picks the collection URI, the column names and the MIME
 * type used by every call.
 */
internal class ScopedMediaStoreWriter(private val mediaType: MediaType) : MediaStoreApi {

    override fun getMediaType(): MediaType = mediaType

    @RequiresApi(Build.VERSION_CODES.R)
    override suspend fun insertMedia(
        filePath: String,
        mediaName: String,
        displayName: String?,
        isCurFile: Boolean,
        onProgress: ((progress: Long, total: Long) -> Unit)?
    ): Uri? {
        logWarning("ScopedMediaStoreApi -> insert $filePath  isCurFile = $isCurFile")
        return withContext(Dispatchers.IO) {
            val file = File(filePath)
            // A document is resolved only when the path string is a document URI; a plain path
            // leaves this null, and the File is used for size and reading.
            val documentFile =
                if (filePath.isDocumentUri()) filePath.uriStringToDocumentFile() else null
            // Either source is enough; null is returned only when neither the file nor the
            // document exists.
            if (!file.exists() && documentFile == null) {
                return@withContext null
            }

            // 先设置好displayName
            var displayName: String = displayName ?: filePath.substringAfterSeparator()
            // The base name ends at the first dot, so "a.tar.gz" has base "a"; a leading dot
            // (index 0) keeps the whole name as the base.
            val dotIndex = displayName.indexOf(".")
            val newName = if (dotIndex > 0) displayName.substring(0, dotIndex) else displayName
            // Only bases over 60 characters are cut: a 70-character base becomes its first 60
            // characters plus a dot and whatever IoUtils.extension returns, or nothing when that
            // is null.
            if (newName.length > 60) {
                val extension = IoUtils.extension(displayName)
                displayName =
                    newName.substring(0, 60) + (extension?.let { ".$it" } ?: "")
            }
            val contentResolver = CommonEnv.getContext().contentResolver
            val externalMediaUri = MediaStoreUris.uriFor(filePath, mediaType)
            val values = ContentValues()

            // 先插入到pending中
            values.put(MediaStoreUris.displayNameColumn(mediaType), displayName)
            // A pending value of 1 keeps the new row hidden from other apps while its bytes are
            // still being written; it is cleared to 0 after the copy.
            values.put(MediaStoreUris.pendingColumn(mediaType), 1)

            when (mediaType) {
                // The same MIME column key serves all three types, each with a wildcard type; any
                // other media type sends no MIME value.
                MediaType.AUDIO -> values.put(MediaStore.Images.Media.MIME_TYPE, "audio/*")
                MediaType.IMAGE -> values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                MediaType.VIDEO -> values.put(MediaStore.Images.Media.MIME_TYPE, "video/*")

                else -> {
                    // 其他类型不设置 MIME 类型
                }
            }

            // On IllegalArgumentException the values are cleared and only the pending flag is put
            // back, so the retry also drops the display name. A null from either insert ends the
            // call with null.
            val uri = try {
                contentResolver.insert(externalMediaUri, values)
            } catch (e: IllegalArgumentException) {
                // MIME 类型无法插入时，不带类型重新插入
                logError("MIME type cannot be inserted!!!!!!  displayName = $displayName", e)
                values.clear()
                values.put(MediaStoreUris.pendingColumn(mediaType), 1)
                contentResolver.insert(externalMediaUri, values)
            } ?: return@withContext null
            // Bytes are written through a descriptor opened in mode "w". If the descriptor or the
            // input stream is null, no copy happens, but the steps below still run.
            contentResolver.openFileDescriptor(uri, "w", null)?.use { parcelFileDescriptor ->
                val ios: InputStream? = if (documentFile != null) {
                    contentResolver.openInputStream(documentFile.uri)
                } else {
                    FileInputStream(file)
                }

                ios?.let { inputStream ->
                    val fileOutputStream =
                        FileOutputStream(parcelFileDescriptor.fileDescriptor)

                    // The total passed to onProgress is the length of whichever source is being
                    // read.
                    val totalSize = documentFile?.length() ?: file.length()

                    // onProgress gets each progress value from copyStream paired with that fixed
                    // total.
                    copyStream(this, inputStream, fileOutputStream, 1024) { progress ->
                        onProgress?.invoke(progress, totalSize)
                    }
                }
            }
            // After the copy, a still-active coroutine publishes the row by setting pending to 0.
            // A cancelled one deletes the partly written row, so no hidden entry is left behind.
            if (coroutineContext.isActive) {
                values.clear()
                values.put(MediaStoreUris.pendingColumn(mediaType), 0)
                contentResolver.update(uri, values, null, null)
                // isCurFile turns the insert into a move by deleting the source once the row is
                // published.
                if (isCurFile) {
                    documentFile?.delete()
                    file.delete()
                }
            } else {
                contentResolver.delete(uri, null, null)
            }

            uri
        }
    }


    /**
     * Renames by updating the display-name column, then returns the path read back through
     * MediaStoreReader. It returns null for a null uri, for zero updated rows, or when the
     * read-back finds no row.
     */
    override suspend fun saveMediaFile(
        activity: FragmentActivity,
        mediaStoreData: MediaFileInfo,
        newName: String
    ): String? {
        return withContext(Dispatchers.IO) {
            logWarning("ScopedMediaStoreApi -> updateDisplayName mediaStoreData = $mediaStoreData  newName = $newName")
            val contentResolver = CommonEnv.getContext().contentResolver
            val mediaStoreDataUri = mediaStoreData.uri
            if (mediaStoreDataUri == null) {
                logWarning("mediaStoreData.uri is null")
                return@withContext null
            }
            val values = ContentValues()
            values.put(MediaStoreUris.displayNameColumn(mediaType), newName)
            try {
                val row = contentResolver.update(mediaStoreDataUri, values, null, null)
                return@withContext if (row <= 0) {
                    null
                } else {
                    // On success the new path is read back from the store.
                    MediaStoreReader.queryMediaDataByUri(mediaStoreDataUri)?.path
                }
            } catch (e: SecurityException) {
                // 修改其他应用创建的文件时会抛出 RecoverableSecurityException，需要请求用户授权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    // From Q on, a recoverable refusal launches the system consent sender on the
                    // main thread. If the user grants consent the whole rename runs again, which
                    // can prompt once more if the update is still refused.
                    if (e is RecoverableSecurityException) {
                        val recoveryIntentSender =
                            e.userAction.actionIntent.intentSender
                        return@withContext withContext(Dispatchers.Main) {
                            logWarning("ScopedMediaStoreApi -> updateDisplayName start")
                            if (!activity.suspendLaunchIntentSender(recoveryIntentSender)) {
                                logWarning("ScopedMediaStoreApi -> updateDisplayName fail")
                                null
                            } else {
                                logWarning("ScopedMediaStoreApi -> updateDisplayName suc")
                                // 授权成功，再次尝试
                                saveMediaFile(
                                    activity,
                                    mediaStoreData,
                                    newName
                                )
                            }
                        }
                    }
                // Reached for a plain SecurityException, or for any SecurityException below Q; it
                // is rethrown wrapped.
                throw RuntimeException(e.message, e)
            }
        }
    }

    /**
     * Returns true at once when scoped storage is not restricted. Otherwise every stored entry
     * matching the paths must pass canAccess. Paths with no stored entry are never probed, so an
     * empty query result gives true.
     */
    suspend fun checkPermission(list: List<String>): Boolean {
        logWarning("MediaStoreCompatAPI->checkPermission mediaType = $mediaType,  list = $list")
        if (!isScopedStorageRestricted()) {
            logWarning("checkPermission result  true")
            return true
        }
        val mediaDataList = MediaStoreReader.queryMediaDataByPath(mediaType, list)
        try {
            for (mediaStoreData in mediaDataList) {
                // Stops at the first entry that can't be written.
                if (!canAccess(mediaStoreData)) return false
            }
        } catch (e: SecurityException) {
            logWarning("checkPermission result  false")
            return false
        }
        logWarning("checkPermission result  true")
        return true
    }

    /**
     * Probes write access with an update that changes nothing. Any call that does not throw counts
     * as access, whatever row count it returns; a null uri counts as no access.
     */
    fun canAccess(mediaStoreData: MediaFileInfo): Boolean {
        try {
            mediaStoreData.uri?.let { uri ->
                CommonEnv.getContext().contentResolver.update(uri, ContentValues(), null, null)
                return true
            }
        } catch (e: SecurityException) {
            logWarning("checkPermission result  false  mediaStoreData = $mediaStoreData")
            return false
        }
        return false
    }

    /**
     * Splits the entries by canAccess and returns true for an empty list.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    suspend fun delete(activity: FragmentActivity, mediaStoreData: List<MediaFileInfo>): Boolean {
        logWarning("ScopedMediaStoreApi -> delete mediaStoreData = $mediaStoreData")
        if (mediaStoreData.isEmpty()) {
            return true
        }

        val accessList = mutableListOf<MediaFileInfo>()
        val unaccessList = mutableListOf<MediaFileInfo>()
        for (data in mediaStoreData) {
            if (canAccess(data)) {
                accessList += data
            } else {
                unaccessList += data
            }
        }

        val contentResolver = CommonEnv.getContext().contentResolver


        val uriList = arrayListOf<Uri>()
        // Inaccessible entries without a uri are dropped here, so they are neither requested nor
        // deleted.
        unaccessList.forEach {
            it.uri?.let { uri ->
                uriList.add(uri)

            }
        }
        // All inaccessible URIs go into one system delete request. If the user refuses, none of
        // the accessible entries are deleted either. If the user grants it, accessible entries are
        // deleted one by one, stopping after the first failure.
        if (uriList.isNotEmpty()) {
            val pendingIntent =
                MediaStore.createDeleteRequest(contentResolver, uriList)
            logWarning("start request delete file intent = $pendingIntent")
            var result = activity.suspendLaunchPendingIntent(pendingIntent)
            if (result) {
                accessList.forEach {
                    if (result) {
                        result = delete(activity, it)
                    }
                }
            }
            logWarning("result = $result")
            return result
        }

        // Starting from accessList.isNotEmpty() makes the result false when nothing could be
        // deleted. Each delete runs before the && is applied, so every entry is still tried after
        // a failure. Example: three entries where the second fails give false, but all three are
        // tried.
        var result = accessList.isNotEmpty()
        accessList.forEach {
            result = delete(activity, it) && result
        }
        return result
    }

    /**
     * Deletes one entry off the main thread and returns true only when at least one row is
     * removed; a null uri gives false.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    suspend fun delete(
        activity: FragmentActivity,
        mediaStoreData: MediaFileInfo
    ): Boolean {
        return withContext(Dispatchers.IO) {
            logWarning("ScopedMediaStoreApi -> delete mediaStoreData = $mediaStoreData")
            var result = false
            val contentResolver = CommonEnv.getContext().contentResolver
            val mediaStoreDataUri = mediaStoreData.uri
            if (mediaStoreDataUri == null) {
                logWarning("mediaStoreData.uri is null")
                return@withContext false
            }
            try {
                val row = contentResolver.delete(mediaStoreDataUri, null, null)
                result = row > 0
            } catch (e: SecurityException) {
                // 删除其他应用创建的文件时会抛出 RecoverableSecurityException，需要请求用户授权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    // Uses the same consent-and-retry path as the rename: the intent sender is
                    // launched on the main thread, and once the user grants consent this delete
                    // runs again.
                    if (e is RecoverableSecurityException) {
                        val recoveryIntentSender =
                            e.userAction.actionIntent.intentSender
                        return@withContext withContext(Dispatchers.Main) {
                            logWarning("ScopedMediaStoreApi -> delete start")
                            if (!activity.suspendLaunchIntentSender(recoveryIntentSender)) {
                                logWarning("ScopedMediaStoreApi -> delete fail")
                                false
                            } else {
                                logWarning("ScopedMediaStoreApi -> delete suc")
                                // 授权成功，再次尝试
                                delete(activity, mediaStoreData)
                            }
                        }
                    }
                // A non-recoverable refusal, or any refusal below Q, is rethrown wrapped in a
                // RuntimeException.
                throw RuntimeException(e.message, e)
            }

            result
        }
    }
}
