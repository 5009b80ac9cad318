/*
 * Answers one proxied media request by opening a stream and copying its bytes into the response.
 * The constructor reads the Range header into rangeStart and rangeEnd. openStream then chooses a
 * torrent task, a local file or an HTTP source from the request parameters, and passes that range
 * to the source. loadStream drives the whole exchange: it opens the stream, writes the status line
 * and headers, then copies the body. It always closes both response and stream, even on failure.
 * It is the entry point, and it calls openStream itself.
 */
package app.httpserver

import app.context.CommonEnv
import app.datasource.impl.FileSource
import app.datasource.impl.MixCacheSource
import app.dl.bt.BtDownloadTask
import app.download.DownloadUtils
import app.download.FileUtils
import app.download4.DownloadSettings
import app.download4.SpeedLimiter
import app.download5.DownloadUrl
import com.raldebex.dl.DownloadDispatcher
import com.raldebex.dl.exception.DownloadFileException
import com.raldebex.dl.exception.DownloadHttpException
import com.raldebex.dl.http.protocol.parser.MalformedInputException
import com.raldebex.dl.stream.MediaStream
import com.raldebex.filehelper.ExtFileHelper
import http.headers.RangeParser
import localproxy.ProxyRegistry
import net.jalvovia.HttpRequest
import net.jalvovia.Range
import net.jalvovia.ResponseWriter
import java.io.File

class StreamResponse @Throws(MalformedInputException::class) constructor(
    val request: HttpRequest,
    private val response: ResponseWriter
) {
    private var stream: MediaStream? = null
    private var method = request.method ?: ""
    /**
     * True only for a GET that carries a Range header; other methods ignore Range.
     */
    private val ranged: Boolean
    private var range: Range? = null
    /**
     * rangeStart and rangeEnd are passed unchanged to every stream source. rangeEnd takes the
     * parsed range's length, with -1 meaning open-ended.
     */
    private var rangeStart: Long
    private var rangeEnd: Long

    init {
        DownloadUtils.logInfo("request = " + request.status)
        ranged =
            if (method == HttpRequest.Methods.get() && request.headers.containsHeader("Range")) {
                true
            } else false
        if (ranged) {
            val parser = RangeParser()
            // Only the first range of a multi-range header is served.
            range = parser.parse(request.header("Range")!!)[0]
            rangeStart = range!!.start
            rangeEnd = range!!.length
            // Collapses any negative length to the single -1 marker used for "to the end".
            if (rangeEnd < 0) {
                rangeEnd = -1
            }
        } else {
            rangeStart = 0
            rangeEnd = -1
        }
    }


    /**
     * Builds the headers forwarded to an upstream HTTP source. Range is dropped because the range
     * travels separately as rangeStart and rangeEnd, and Host is dropped because the target URL
     * has its own host. Null values are skipped, and insertion order follows the header map's
     * sorted key order.
     */
    fun getRequestHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()
        val requestHeaders = request.headers
        for (k in requestHeaders.headerNames) {
            if (k != null && !(arrayOf("Range", "Host")).contains(k)) {
                val v = requestHeaders.getHeader(k)
                if (v != null) {
                    headers[k] = v
                }
            }
        }
        return headers
    }

    /**
     * Builds the byte span for Content-Range. With an open end and a known length, the last byte
     * is start + length - 1. For example, start 100 and length 50 give "100-149". With an unknown
     * length (-1) it yields "100-".
     */
    fun formatRange(range: Range, length: Long): String {
        return if (range.end == -1L) {
            if (length != -1L) range.start.toString() + "-" + (length + range.start - 1) else (range.start.toString() + "-")
        } else {
            (range.start.toString() + "-" + range.end)
        }
    }

    fun addCorsHeaders() {

        val requestHeaders = request.headers
        val origin = requestHeaders.getHeader("Origin")

        // A blank Origin or the literal "null" origin falls back to "*". This value is used only
        // on the Cookie branch below.
        val allowedOrigin = if (origin.isNullOrBlank() || origin == "null") {
            "*"
        } else {
            origin
        }
        val allowCredentials = "*"

        response.addHeader("Access-Control-Allow-Origin", "*")

        response.addHeader(
            "access-control-expose-headers",
            "Content-Length, Date, Server, Transfer-Encoding, origin, range"
        )


        // An OPTIONS preflight allows only GET. It echoes the requested headers, or "*" if none
        // were named, and lets the browser cache the answer for 300 seconds.
        if (method == HttpRequest.Methods.options()) {
            response.addHeader("Access-Control-Allow-Methods", "GET")
            val allowRequestHeaders = requestHeaders.getHeader("Access-Control-Request-Headers")
            response.addHeader(
                "Access-Control-Allow-Headers", allowRequestHeaders ?: allowCredentials
            )
            response.addHeader("Access-Control-Max-Age", "300")
        } else if (requestHeaders.containsHeader("Cookie")) {
            response.addHeader("Access-Control-Allow-Origin", allowedOrigin)
            response.addHeader("Access-Control-Allow-Credentials", "true")
        }
    }

    /**
     * Assigns stream, or throws if no source can be built. Non-null assertions mean a missing
     * btIndex or url throws here, and a non-numeric btIndex fails in toInt.
     */
    @Throws(Exception::class)
    fun openStream() {
        val btHash = request.status.btHash
        stream = if (!btHash.isNullOrBlank()) {
            // The task is looked up by hash and must be a torrent task; any other task type is
            // rejected.
            val task = DownloadDispatcher.getTask(request.status.btHash!!)
            if (task !is BtDownloadTask) {
                throw Exception("is not btTask of the btHash = " + request.status.btHash)
            }
            task.openStream(
                request.status.btIndex!!.toInt(), rangeStart, rangeEnd
            ) ?: throw Exception("error create bt data source")
        } else {
            val url = request.status.url!!
            // A "decrypt" value of "1" routes through the configured download listener, so that
            // listener must be set first.
            val encrypt = request.status.decrypt == "1"
            if (encrypt && DownloadSettings.instance.downloadListener == null) {
                throw RuntimeException("Please config encryptVideoDataSourceFactory first!!!")
            }

            if (url.startsWith("file://")) {
                val file = File(url.substring(7))
                // Only the media folders are served: the storage volumes and the download folder.
                val canonicalFile = file.canonicalFile
                if (!ExtFileHelper.isInExternalStorage(canonicalFile)
                    && !ExtFileHelper.isInStorage(canonicalFile, CommonEnv.getContext())
                    && !canonicalFile.startsWith(DownloadSettings.instance.downloadDir.canonicalFile)
                ) {
                    throw DownloadFileException(file, "file is not in a media folder")
                }
                if (encrypt) {
                    DownloadSettings.instance.downloadListener!!.createFileStream(
                        "",
                        file,
                        rangeStart,
                        rangeEnd
                    )
                } else {
                    FileSource("", file, rangeStart, rangeEnd)
                }
            } else {
                // Remote sources carry the request uuid and the filtered client headers.
                val source = DownloadUrl(url, request.status.uuid, getRequestHeaders(), null)

                val facade = DownloadSettings.instance

                // Range alignment is enabled per host by the settings, and uses the configured
                // alignment length.
                val useRangeAlign = facade.matchesRangeAlignHost(url)
                val alignLength = facade.rangeAlignLength

                if (encrypt) {
                    facade.downloadListener!!.createHttpStream(source, rangeStart, rangeEnd, true, useRangeAlign, alignLength, true)
                } else {
                    MixCacheSource(source, rangeStart, rangeEnd, true, useRangeAlign, alignLength, true)
                }
            }
        }
    }

    /**
     * Exceptions other than the two caught types propagate to the caller, but only after the
     * finally block has cleaned up.
     */
    @Throws(Exception::class)
    fun loadStream() {
        DownloadUtils.logInfo("ResourceProvider loadStream")
        // Set once headers are sent, so the error handlers never write a second status line into a
        // response that has already started.
        var success = false
        var speedLimiter: SpeedLimiter? = null
        try {
            try {
                // Test requests and OPTIONS requests get an empty 200 with no stream opened.
                if (!request.status.isTest && method != HttpRequest.Methods.options()) {
                    openStream()
                    val info = stream!!.responseInfo()
                    response.setContentType(info.contentType())
                    response.setContentLength(info.length())
                    response.setKeepAlive(false)
                    // A ranged request answered with partial data gets 206. The total in
                    // Content-Range is the returned length plus the range start. For example,
                    // start 100 with 50 bytes returned gives "bytes 100-149/150".
                    if (ranged && info.isPartial) {
                        response.setStatusLine(ResponseWriter.getStatusLine(206))
                        val contentRange = "bytes " + formatRange(
                            range!!,
                            info.length()
                        ) + "/" + (info.length() + range!!.start)
                        response.getHeaders().setHeader("Content-Range", contentRange)
                    } else {
                        response.setStatusLine(ResponseWriter.getStatusLine(200))
                        // Advertises range support when the source reports partial data but the
                        // client sent no Range.
                        if (info.isPartial) {
                            response.getHeaders().setHeader("Accept-Ranges", "bytes")
                        }
                    }
                    addCorsHeaders()
                    response.sendHeaders()
                    success = true
                    // HEAD stops after the headers; other methods copy the body in 16 KiB chunks
                    // until read returns -1.
                    if (method != HttpRequest.Methods.head()) {
                        val buffer = ByteArray(16 * 1024)
                        // The limiter may be null, in which case no throttling happens. When
                        // present, it is charged after each chunk and may pause before the next
                        // read.
                        speedLimiter = ProxyRegistry.register(this)
                        if (speedLimiter != null) speedLimiter.throttle()
                        while (true) {
                            val count = stream!!.read(buffer, 0, buffer.size)
                            if (count == -1) {
                                break
                            }
                            response.writeBytes(buffer, 0, count)
                            if (speedLimiter != null) {
                                speedLimiter.addBytes(count.toLong())
                                speedLimiter.throttle()
                            }
                        }
                    }
                } else {
                    response.setStatusLine(ResponseWriter.getStatusLine(200))
                    response.setContentLength(0)
                    response.setContentType("text/plain")
                    // Keep-alive is enabled only here; the streaming branch above turns it off.
                    response.setKeepAlive(true)
                    addCorsHeaders()
                    response.sendHeaders()
                }
            } catch (error: DownloadHttpException) {
                DownloadUtils.logError("ResourceProvider error", error)
                // An upstream HTTP failure during open is relayed with its status code, if headers
                // are not yet sent; otherwise it is only logged.
                if (error.type == "http_open" && error.httpCode > 0 && !success) {
                    response.setStatusLine(ResponseWriter.getStatusLine(
                        error.httpCode
                    ))
                    response.sendHeaders()
                }
            } catch (error: DownloadFileException) {
                DownloadUtils.logError("ResourceProvider error", error)
                if (!success) {
                    // Before headers are sent, a file error is answered with a 404.
                    response.setStatusLine("HTTP/1.1 404 Not Found")
                    response.sendHeaders()
                }
            }
        } finally {
            // Unregisters only if registration produced a limiter.
            if (speedLimiter != null) {
                ProxyRegistry.unregister(this)
            }
            // Close errors are swallowed so that the stream below is still closed.
            try {
                response.close()
            } catch (errors: Throwable) {
                // ignore
            }
            FileUtils.instance.closeQuietly(stream)
            DownloadUtils.logInfo("ResourceProvider end")
        }
    }

    companion object
}
