package app.download5

/**
 * The entry the add-task dialog builds a download with: DownloadTask.Builder(url) is the HTTP task
 * parameters' builder.
 */
object DownloadTask {
    @Suppress("FunctionName")
    fun Builder(downloadUrl: DownloadUrl): HttpTaskParam.Builder = HttpTaskParam.Builder(downloadUrl)
}
