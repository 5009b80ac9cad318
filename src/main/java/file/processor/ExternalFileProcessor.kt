package file.processor

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.AppContext
import app.download5.FileResolver
import storage.FileOps
import java.io.File

/**
 * Moves a file that was downloaded outside the task's chosen directory (the app's working
 * directory) into that directory. A document-URI directory, a file already there or a move that
 * fails leaves the file where it is.
 */
class ExternalFileProcessor : FileResolver {

    override fun resolveFile(chain: FileChain): File {
        val file = chain.file()
        val fileDir = chain.taskInfo().fileDir
        if (fileDir.isNullOrEmpty() || DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(fileDir))) return file
        val dir = File(fileDir)
        if (!file.exists() || file.parentFile == dir) return file
        val target = File(dir, file.name)
        FileOps.mkdirs(dir, AppContext.getContext())
        return if (!target.exists() && FileOps.rename(file, AppContext.getContext(), target)) target else file
    }
}
