/*
 * Runs copy, delete and rename on Dispatchers.IO, with a synchronous existence check. Copy takes a
 * filesystem path or, failing that, a document tree URI and reports bytes read against total size;
 * delete and rename go through ExtFileHelper.
 */
package fileapi

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.CommonEnv
import app.prisaza.copyStream
import app.prisaza.logWarning
import app.prisaza.openInputStreamFor
import com.raldebex.filehelper.ExtFileHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object FileAPI : FileApi2 {
    override suspend fun copyFileToDir(srcPath: String, destDir: String, fileName: String?, onProgress: ((Long, Long) -> Unit)?): String? = withContext(Dispatchers.IO) {
        val src = File(srcPath)
        // A path with no file behind it is retried as a tree URI; a malformed URI or a missing
        // document makes the copy return null.
        val srcDf: DocumentFile? = if (!src.exists()) {
            val df = try { DocumentFile.fromTreeUri(CommonEnv.getContext(), Uri.parse(srcPath)) } catch (e: IllegalArgumentException) { null }
            if (df?.exists() != true) return@withContext null
            df
        } else null
        val dest = File(destDir)
        dest.mkdirs()
        if (!dest.exists()) {
            return@withContext null
        }
        // Name precedence is explicit fileName, then the document's name, then the file's, so
        // copying /a/b.txt with a null fileName yields destDir/b.txt.
        val dstFileName = fileName ?: srcDf?.name ?: src.name
        val dstFile = File(destDir, dstFileName)
        val fileSize = srcDf?.length() ?: src.length()
        onProgress?.invoke(0L, fileSize)
        copyStream(this, src.openInputStreamFor(srcDf), dstFile.outputStream(), 1024) { readSize ->
            onProgress?.invoke(readSize, fileSize)
        }
        // After cancellation the partly written destination file is removed.
        if(!this.isActive) {
            dstFile.delete()
        }
        return@withContext dstFile.absolutePath
    }

    override suspend fun delete(path: String): Boolean = withContext(Dispatchers.IO) {
        val suc = ExtFileHelper.removeFile(CommonEnv.getContext(), File(path))
        logWarning("FileAPI -> delete $path result = $suc")
        suc
    }

    override suspend fun rename(path: String, newName: String): String? = withContext(Dispatchers.IO) {
        logWarning("FileAPI -> rename $path newName = $newName")
        val oldFile = File(path)
        // Keeps the new name in the old parent directory.
        val newFile = File(oldFile.parent, newName)
        ExtFileHelper.moveFile(CommonEnv.getContext(), oldFile, newFile)
        newFile.path
    }

    override fun exists(file: String): Boolean {
        return File(file).exists()
    }
}
