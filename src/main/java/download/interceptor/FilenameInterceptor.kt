/*
 * For a download task, opens each attachment URL once to read its response, records that response
 * as metadata, adds its length into a running total and gives the attachment a name that is unique
 * in the task's directory. It then sets the task's total length and visibility from the preview
 * response, chooses the main file name, makes it unique and resolves its MIME type before handing
 * on to the rest of the chain. The task and its attachment objects are changed in place, and
 * chain.openResult must already hold the preview response.
 */
package download.interceptor

import app.datasource.impl.HttpSource
import app.download.DownloadUtils
import app.download.FileUtils
import app.download.HeaderUtils
import app.download4.DownloadMetadataStore
import app.download4.DownloadSettings
import app.download5.DownloadUrl
import app.download5.TaskFactory
import app.download5.TaskInfo
import app.log.PLog
import app.util2.ByteUtils
import com.raldebex.dl.stream.MediaStream.StreamResponse as OpenResult

class FilenameInterceptor : TaskFactory {
    override fun createTask(chain: InterceptorChain): TaskInfo {
        val task = chain.taskInfo
        val fileCache = DownloadSettings.instance.fileCache
        // The cache is only consulted when the task has no file name yet; with a null or
        // unavailable cache the name is guessed from the preview instead.
        val useFileCache = fileCache != null && fileCache.isAvailable(task.downloadUrl)
        val preview = chain.openResult
        var contentLength: Long = preview.contentLength
        val attachmentUrls = task.downloadUrl.attachmentUrls
        if (attachmentUrls != null) {
            val iterator = attachmentUrls.iterator()
            while (iterator.hasNext()) {
                val attachmentUrl = iterator.next()
                // Each attachment source is opened and closed straight away; only the returned
                // response (URL, headers, content type, length) is used afterwards.
                val attachmentSource =
                    HttpSource(task.taskKey, attachmentUrl.url, 0L, -1L, task.downloadUrl.header)
                val attachmentResult: OpenResult =
                    attachmentSource.open()
                attachmentSource.close()
                // The metadata is keyed by a DownloadUrl built from the attachment URL alone,
                // without the task's headers.
                DownloadMetadataStore.updateMetadata(
                    DownloadUrl(attachmentUrl.url),
                    attachmentResult
                )
                // The total is the preview length plus every attachment length, or unknown (-1) when
                // any of them is unknown. For example, 1000
                // plus attachments of 200 and 300 gives 1500.
                contentLength =
                    if (contentLength >= 0 && attachmentResult.contentLength >= 0) contentLength + attachmentResult.contentLength else -1L
                val filenameWithoutChecker =
                    FileUtils.guessFileName(
                        attachmentResult.url,
                        attachmentResult.headers?.let {
                            HeaderUtils.getIgnoreCase(
                                it,
                                "Content-Disposition"
                            )
                        }, attachmentResult.contentType
                    )
                // When no name can be guessed, the name falls back to an encoding of the response
                // URL's bytes.
                val filename: String =
                    filenameWithoutChecker ?: ByteUtils.encode(attachmentResult.url.toByteArray())
                // Attachments are made unique against the same directory as the main file, so
                // later names account for the ones already chosen there.
                val uniqueFileName =
                    FileUtils.makeUniqueFileName(task.absoluteFileDir, filename)
                PLog.verbose("DefaultOpenResultProcessor", "attachFilename:$uniqueFileName")
                attachmentUrl.filename = uniqueFileName
            }
        }
        task.contentLength = contentLength
        task.visible = preview.isRangeSupported
        // An existing task.fileName wins; otherwise a usable cache supplies the name, and if the
        // cache returns null the URL-encoding fallback on the next statement applies.
        val filenameWithoutChecker =
            if (task.fileName.isEmpty()) if (useFileCache) DownloadSettings.instance.fileCache?.getFileName(task.downloadUrl) else FileUtils.guessFileName(
                preview.url,
                preview.headers?.let {
                    HeaderUtils.getIgnoreCase(it, "Content-Disposition")
                },
                preview.contentType
            ) else task.fileName
        val filename: String = filenameWithoutChecker ?: ByteUtils.encode(preview.url.toByteArray())
        val uniqueFileName =
            FileUtils.makeUniqueFileName(task.absoluteFileDir, filename)
        task.fileName = (uniqueFileName)
        // task.etag holds the MIME type resolved from the final unique name, not a server entity
        // tag.
        task.etag = (
                FileUtils.resolveMimeType(
                    fileName = uniqueFileName,
                    mimeType = preview.contentType
                )
                )
        // The result is whatever the remaining interceptors return.
        return chain.proceed()
    }
}
