package app.download

// The downloader's log and list helpers in the Kotlin form its classes call.

fun logInfo(msg: String) = DownloadUtils.logInfo(msg)

fun logError(msg: String, t: Throwable? = null) = DownloadUtils.logError(msg, t)

fun <T> List<T>.splitList(size: Int): List<List<T>> = DownloadUtils.split(this, size)
