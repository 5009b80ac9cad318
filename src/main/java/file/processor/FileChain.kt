package file.processor

import app.download.FileUtils
import app.download4.DownloadSettings
import app.download5.TaskInfo
import java.io.File

/**
 * Hands a finished download's file through the configured file resolvers
 * (DownloadSettings.interceptors) in order: each gets the file the one before returned, the first
 * gets the downloaded ".xdl" file in the task's working directory. The last result is the final
 * file.
 */
class FileChain(private val index: Int = 0, private val file: File? = null, private val taskInfo: TaskInfo) {

    fun file(): File = file ?: FileUtils.getDownloadFile(taskInfo.absoluteFileDir, taskInfo.fileName)

    fun taskInfo(): TaskInfo = taskInfo

    fun process(): File {
        val resolvers = DownloadSettings.instance.interceptors
        if (index >= resolvers.size) return file()
        return FileChain(index + 1, resolvers[index].resolveFile(this), taskInfo).process()
    }
}
