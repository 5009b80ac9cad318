/*
 * Implements MediaStoreApi for one MediaType fixed at construction: renaming a file in its
 * directory, deleting a list of files and copying a file into a target directory. In each
 * operation the file work is done first through the file helper or streams, and MediaStore rows
 * are updated or deleted only below Android R and only when the type is not DOWNLOADS. The copy
 * operation ends by suspending on MediaStoreAdder.notifyMediaAdd, which supplies the returned Uri.
 * All results are reported as paths, booleans or nullable Uris instead of exceptions where the
 * code catches them.
 */
package media.store

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.storage2.MediaFileInfo
import app.storage2.MediaStoreUris
import app.storage2.MediaType
import app.context.CommonEnv
import app.prisaza.copyFileAsync
import app.prisaza.logWarning
import com.raldebex.filehelper.ExtFileHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultMediaStoreWriter(private val mediaType: MediaType) :
    MediaStoreApi {

    override fun getMediaType(): MediaType = mediaType

    override suspend fun saveMediaFile(
        activity: FragmentActivity,
        mediaFileInfo: MediaFileInfo,
        fileName: String
    ): String {

        val values = ContentValues()
        val oldPath = mediaFileInfo.path
        // Only the name changes: the new file sits in the old file's parent directory.
        val file = File(oldPath).parentFile
        val newFile = File(file, fileName)
        // These values are only used by the pre-R row update below.
        values.put(MediaStore.MediaColumns.DATA, newFile.absolutePath)

        // The file is moved on disk first; only after that is the MediaStore row touched. A
        // refused move (the name is taken) gives an empty path, a failed rename.
        if (!ExtFileHelper.moveFile(CommonEnv.getContext(), File(oldPath), newFile)) return ""

        // The MediaStore row is only rewritten below Android R and for non-DOWNLOADS types. After
        // a move the new path is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                if (isNotDownloadsType()) {
                    // The row is chosen by matching its DATA column to the old path; any exception
                    // is printed and swallowed, so the new path is still returned.
                    CommonEnv.getContext().contentResolver.update(
                        MediaStoreUris.getUri(oldPath, mediaType),
                        values,
                        MediaStore.MediaColumns.DATA + "=?", arrayOf(oldPath)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newFile.absolutePath
    }

    fun isNotDownloadsType(): Boolean {
        return mediaType != MediaType.DOWNLOADS
    }

    /**
     * Runs on the IO dispatcher; an empty list returns true at once.
     */
    suspend fun deleteFiles(activity: FragmentActivity, mediaStoreData: List<MediaFileInfo>): Boolean {
        return withContext(Dispatchers.IO) {
            logWarning("DefaultMediaStoreWriter -> delete mediaStoreData = $mediaStoreData")
            if (mediaStoreData.isEmpty()) {
                return@withContext true
            }
            var isAllSuccess = true
            for (item in mediaStoreData) {
                // A failed removal marks the result false but the remaining files are still
                // removed.
                val isSuccess = ExtFileHelper.removeFile(CommonEnv.getContext(), File(item.path))
                if (!isSuccess) {
                    isAllSuccess = false
                }
            }
            if (isNotDownloadsType()) {
                // The launched child belongs to the withContext scope, so withContext waits for
                // these row deletions before returning isAllSuccess.
                launch {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // One failing delete skips all later rows, because the try wraps the whole
                        // loop.
                        try {
                            for (item in mediaStoreData) {
                                CommonEnv.getContext().contentResolver.delete(
                                    MediaStoreUris.getUri(item.path, mediaType),
                                    MediaStore.MediaColumns.DATA + "=?", arrayOf(item.path)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            isAllSuccess
        }
    }

    override suspend fun insertMedia(
        sourcePath: String,
        targetDir: String?,
        fileName: String?,
        isCurFile: Boolean,
        progress: ((current: Long, total: Long) -> Unit)?
    ): Uri? {
        logWarning("DefaultMediaStoreApi -> insert $sourcePath  isCurFile = $isCurFile  writePath = $targetDir")
        // A null target directory returns null before any file work.
        targetDir ?: return null
        return withContext(Dispatchers.IO) {
            val sourceFile = File(sourcePath)
            if (!sourceFile.exists()) {
                logWarning("DefaultMediaStoreApi -> insert !sourceFile.exists()")
                return@withContext null
            }
            val targetDirFile = File(targetDir)
            targetDirFile.mkdirs()
            // Without a name, the source file's own name is used.
            val targetFile = File(targetDirFile, fileName ?: File(sourcePath).name)
            if (targetFile.exists()) {
                // An existing target is deleted first so the copy replaces it.
                targetFile.delete()
            }
            val sourceLength = sourceFile.length()
            val fis = FileInputStream(sourceFile)
            val fos = FileOutputStream(targetFile)
            // The value the copy reports is passed as current, and the source length read before
            // copying as total.
            val isSaveSuccess = fis.copyFileAsync(fos, 1024) {
                progress?.invoke(it, sourceLength)
            }
            if (!isSaveSuccess) {
                return@withContext null
            }
            if (isCurFile) {
                // Deleting the source only after a successful copy turns the operation into a
                // move.
                sourceFile.delete()
            }
            if (!isNotDownloadsType()) {
                // For DOWNLOADS the copied file stays in place but null is returned and no
                // MediaStore notification is sent.
                return@withContext null
            }
            // The Uri is whatever notifyMediaAdd hands back, either by resuming cont or as the
            // value it returns.
            suspendCoroutineUninterceptedOrReturn<Uri?> { cont ->
                MediaStoreApi.MediaStoreAdder.notifyMediaAdd(this@DefaultMediaStoreWriter, targetFile.absolutePath, cont)
            }
        }
    }
}
