/*
 * Publishes a finished download file to its scoped-storage destination and returns the resulting
 * location as a File. The chain supplies the file and task info. The task's directory string
 * decides the route: if it is not a SAF document URI, the file goes through MediaStore; otherwise
 * SAF copies it into that directory.
 */
package file.processor

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.AppContext
import app.download.DownloadUtils
import app.download.FileUtils
import app.download5.FileResolver
import app.download5.TaskInfo
import app.storage2.ScopedStorageManager
import java.io.File
import kotlinx.coroutines.runBlocking

class ScopeStorageFileProcessor : FileResolver {

    override fun resolveFile(chain: FileChain): File {
        val finalFile: File = chain.file()
        val taskInfo: TaskInfo = chain.taskInfo()
        return resolveFile(taskInfo, finalFile)
    }

    fun resolveFile(taskInfo: TaskInfo, finalFile: File): File {
        DownloadUtils.logDebug("taskInfo:$taskInfo finalFile:$finalFile")
        // runBlocking holds the calling thread until the suspending storage calls return, which
        // keeps this method synchronous for FileResolver callers.
        val path = runBlocking {
            val isDocUri = DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(taskInfo.getFileDir()))
            // 非 SAF 目录写入 MediaStore 并返回其路径，否则通过 SAF 复制到目标目录
            if (!isDocUri) {
                val mediaStoreManager = ScopedStorageManager.mediaStoreApi()
                val contentUri = mediaStoreManager.insert(
                    mediaType = FileUtils.instance.getFileCategory(taskInfo.getFileName()),
                    sourceFile = finalFile.absolutePath,
                    writePath = taskInfo.getFileDir(),
                    fileName = null
                )
                val contentUriPath = contentUri?.let { mediaStoreManager.queryMediaDataByUri(it) }?.path
                // Prefers the path read back from the inserted row, then the content URI string,
                // then the original file path when insert or lookup yields nothing.
                contentUriPath ?: contentUri?.toString() ?: finalFile.absolutePath
            } else {
                val safApi = ScopedStorageManager.safApi()
                // The !! turns a null copy result into a NullPointerException rather than a File.
                safApi.copyFileToDir(finalFile.absolutePath, taskInfo.getFileDir(), taskInfo.getFileName(), null)!!
            }
        }
        return File(path)
    }


}
