/*
 * Turns a download request into a CheckResult by choosing a probe from the file cache and the URL.
 * prepare tries the cache first, then http(s), then magnet links, and sends every other string to
 * BtDownloadManager, so a cached http URL never reaches the network. The HTTP probe can still hand
 * off to the torrent check, and it rejects m3u8 responses whose playlist is not valid. Successful
 * checks carry code 10000 with "OK"; failures carry -1 with "check fail".
 */
package app.download4

import app.datasource.impl.HttpSource
import app.dl.bt.BtDownloadManager
import app.download.DownloadUtils
import app.download.FileUtils
import app.download5.CheckResult
import app.download5.DownloadUrl
import app.util2.ByteUtils
import id.M3u8Parser
import kotlinx.coroutines.withTimeout

object UrlPrepareModel {
    fun isHttpUrl(request: DownloadUrl): Boolean {
        return (request.url.startsWith("https://") || request.url.startsWith("http://"))
    }

    fun isMagnetUrl(request: DownloadUrl): Boolean {
        // Only this exact prefix counts; a magnet link without an xt parameter falls through to
        // the torrent branch.
        return request.url.startsWith("magnet:?xt=")
    }

    suspend fun prepare(request: DownloadUrl): CheckResult {
        return if (DownloadSettings.instance.fileCache?.isAvailable(request) == true) {
            prepareLocal(request)
        } else if (isHttpUrl(request)) {
            prepareHttp(request)
        } else if (isMagnetUrl(request)) {
            BtDownloadManager.INSTANCE.checkByMagnet(request.url, true)
        } else {
            // Anything that is not cached, not HTTP and not a magnet link is passed on as a
            // torrent reference.
            BtDownloadManager.INSTANCE.checkByTorrent(request.url)
        }
    }

    fun prepareLocal(request: DownloadUrl): CheckResult {
        val taskKey = TaskKeyProvider.instance.getTaskKey(request)
        val stream = DownloadSettings.instance.fileCache!!.openStream(taskKey, request, 0, -1)
        // The stream is opened only to confirm that the cached entry can be read and to take its
        // content type; finally closes it whether open succeeds or throws.
        val response = try {
            stream.open()
        } catch (e: Exception) {
            null
        } finally {
            stream.close()
        }
        return if (response == null) {
            CheckResult(-1, "check fail", taskKey, -1, "", "")
        } else {
            val fileName = DownloadSettings.instance.fileCache!!.getFileName(request)
            // Size is always reported as -1 here, and the name comes from the cache rather than
            // from the response.
            CheckResult(10000, "OK", taskKey, -1, response.contentType, fileName)
        }
    }

    suspend fun prepareHttp(request: DownloadUrl): CheckResult {
        val taskKey = TaskKeyProvider.instance.getTaskKey(request)
        val httpSource = HttpSource("", request.url, 0, -1, request.header)
        val response = try {
            // A probe that takes longer than 8000 ms throws and, like any other open failure,
            // leaves response null.
            withTimeout(8000) {
                httpSource.open()
            }
        } catch (e: Exception) {
            null
        }
        val contentDisposition = response?.headers?.let {
            DownloadUtils.getIgnoreCase(it, "Content-Disposition")
        }
        if (response?.contentType == "application/x-bittorrent"
            || (contentDisposition?.contains(".torrent") == true)
            || request.url.endsWith(".torrent")
        ) {
            httpSource.close()
            return BtDownloadManager.INSTANCE.checkByTorrent(request.url)
        } else {
            httpSource.close()
        }

        // m3u8 check
        val url = response?.url ?: ""
        val contentType = response?.contentType ?: ""
        val m3u8 = M3u8Parser.isM3u8(url, contentType)
        val isPlaylistParsed =
            m3u8 && M3u8Parser.parsePlaylist(url, request.header, 2).isValid()

        // The check fails when there was no response, or when the URL and content type mark an
        // m3u8 whose playlist is not valid; non-m3u8 responses skip parsing.
        return if (response == null || m3u8 && !isPlaylistParsed) {
            CheckResult(-1, "check fail", taskKey, -1, "", "")
        } else {
            DownloadMetadataStore.updateMetadata(request, response)
            // When no name can be guessed, the hex string of the response URL's bytes is used
            // instead.
            val fileName =
                FileUtils.instance.guessFileName(
                    response?.url, contentDisposition,
                    response?.contentType
                )
                    ?: ByteUtils.toHexString(response?.url!!.toByteArray())
            // The MIME type is resolved from the chosen file name together with the server's
            // content type.
            val contentType =
                FileUtils.instance.resolveMimeType(fileName, response!!.contentType)
            CheckResult(
                10000,
                "OK",
                taskKey,
                response.contentLength,
                contentType,
                fileName
            )
        }
    }

}
