package file.processor

import app.context.AppContext
import app.download.FileUtils
import app.download5.FileResolver
import com.raldebex.dl.exception.DownloadFileException
import storage.FileOps
import java.io.File

/**
 * Turns the completed download file ("name.xdl") into the file under its own name beside it.
 * Any other file is handed on as it is.
 */
class CacheFileProcessor : FileResolver {

    override fun resolveFile(chain: FileChain): File {
        val file = chain.file()
        if (!file.name.endsWith(FileUtils.COMPLETE_EXT)) return file
        val target = File(file.parentFile, file.name.removeSuffix(FileUtils.COMPLETE_EXT))
        if (!FileOps.rename(file, AppContext.getContext(), target)) {
            throw DownloadFileException(file, "rename to ${target.name} failed", 1)
        }
        return target
    }
}
