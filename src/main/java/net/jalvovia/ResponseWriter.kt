/*
 * Writes an HTTP response onto a single OutputStream. Callers set the status line and headers,
 * call sendHeaders once to emit them, stream the body with writeStream or writeBytes, and finally
 * close. The companion maps status codes to full HTTP/1.1 status lines that callers can pass to
 * setStatusLine. Every header setter stores its value through HeaderMap.setHeader, and
 * MapFormatter renders the map when the headers are sent.
 */
package net.jalvovia

import android.util.SparseArray

import app.download.FileUtils
import app.format.MapFormatter
import app.httpserver.HeaderMap

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

class ResponseWriter(private val output: OutputStream) {

    companion object StatusLines {

        val STATUS_LINES: SparseArray<String>

        init {
            STATUS_LINES = SparseArray()

            STATUS_LINES.put(200, "HTTP/1.1 200 OK")
            STATUS_LINES.put(206, "HTTP/1.1 206 Partial Content")
            STATUS_LINES.put(404, "HTTP/1.1 404 Not Found")
            STATUS_LINES.put(503, "HTTP/1.1 503 Service Unavailable")
            STATUS_LINES.put(505, "HTTP/1.1 505 HTTP Version Not Supported")
            STATUS_LINES.put(405, "HTTP/1.1 405 Method Not Allowed")
            STATUS_LINES.put(500, "HTTP/1.1 500 Internal Server Error")
            STATUS_LINES.put(403, "HTTP/1.1 403 Forbidden")
            STATUS_LINES.put(301, "HTTP/1.1 301 Moved Permanently")
            STATUS_LINES.put(304, "HTTP/1.1 304 Not Modified")
            STATUS_LINES.put(501, "HTTP/1.1 501 Not Implemented")
            STATUS_LINES.put(414, "HTTP/1.1 414 URI Too Long")
            STATUS_LINES.put(413, "HTTP/1.1 413 Request Entity Too Large")
            STATUS_LINES.put(400, "HTTP/1.1 400 Bad Request")
            STATUS_LINES.put(411, "HTTP/1.1 411 Length Required")
            STATUS_LINES.put(416, "HTTP/1.1 416 Range Not Satisfiable")
        }

        /**
         * An unlisted code falls back to a line with no reason phrase; for example, 418 gives
         * "HTTP/1.1 418".
         */
        fun getStatusLine(code: Int): String {
            return STATUS_LINES.get(code) ?: "HTTP/1.1 $code"
        }
    }

    private var headersCommitted: Boolean = false
    private var statusLine: String? = null
    private val headerFormatter = MapFormatter()
    private val headers = HeaderMap()

    fun getHeaders(): HeaderMap {
        return headers
    }

    fun setStatusLine(line: String?) {
        statusLine = line
    }

    /**
     * The flush comes before close so that bytes buffered by writeBytes are sent.
     */
    fun close() {
        output.flush()
        output.close()
    }

    /**
     * Sends the status line and the response headers.
     * You may only call this method once per response.
     */
    fun sendHeaders() {
        if (headersCommitted) {
            throw IllegalStateException("Headers should not be committed more than once.")
        }
        // The flag is set before anything is written, so even if the write throws, a later call is
        // rejected instead of sending the headers twice.
        headersCommitted = true

        // write the headers' report to the output stream
        val formatted = statusLine + "\r\n" + headerFormatter.format(headers)
        val out = formatted.toByteArray(Charsets.UTF_8)
        // Headers go through writeStream, so they use the same chunked copy and per-chunk flush as
        // body streams.
        val inputStream = ByteArrayInputStream(out)
        writeStream(inputStream)

        // release the in-memory stream
        FileUtils.instance.closeQuietly(inputStream)
    }

    /**
     * Copies the input stream to the output stream until exhausted.
     */
    fun writeStream(stream: InputStream) {
        // The copy runs in 512-byte chunks with a flush after each one, so data reaches the peer
        // as it is read rather than only when the stream ends.
        val buffer = ByteArray(512)
        var read = stream.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            output.flush()
            read = stream.read(buffer)
        }
    }

    /**
     * Unlike writeStream, this does not flush; the bytes may stay buffered until close.
     */
    fun writeBytes(byteArray: ByteArray, offset: Int, length: Int) {
        output.write(byteArray, offset, length)
    }

    /**
     * Convenience method for setting the Content-Length header.
     */
    fun setContentLength(length: Long) {
        headers.setHeader("Content-Length", length.toString())
    }

    /**
     * Convenience method for setting the Content-Type header.
     */
    fun setContentType(contentType: String) {
        headers.setHeader("Content-Type", contentType)
    }

    /**
     * Convenience method for setting any header.
     */
    fun addHeader(name: String, value: String) {
        headers.setHeader(name, value)
    }

    fun setKeepAlive(keepAlive: Boolean) {
        headers.setHeader("Connection", if (keepAlive) "keep-alive" else "close")
    }
}
