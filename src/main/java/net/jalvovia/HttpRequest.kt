package net.jalvovia

import app.httpserver.HeaderMap
import app.httpserver.RequestStatus
import com.raldebex.dl.http.protocol.parser.MalformedInputException
import http.headers.HeaderParser
import http.headers.StatusLineParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * One request read by the local HTTP server: the request line (method, path, protocol) and the
 * headers, read from the socket up to the blank line that ends them. The body is not read.
 */
class HttpRequest @Throws(IOException::class, MalformedInputException::class) constructor(input: InputStream) {

    val status: RequestStatus
    val headers: HeaderMap

    val method: String?
        get() = status.method

    init {
        val head = readHead(input)
        val lineEnd = head.indexOf("\r\n").let { if (it < 0) head.length else it }
        status = StatusLineParser().parse(head.substring(0, lineEnd))
            ?: throw MalformedInputException("Empty request line")
        headers = HeaderParser().parseHeaders(head.substring(lineEnd), true)
    }

    fun header(name: String): String? = headers.getHeader(name)

    private fun readHead(input: InputStream): String {
        val bytes = ByteArrayOutputStream()
        var matched = 0
        while (matched < 4) {
            val b = input.read()
            if (b < 0) break
            bytes.write(b)
            if (bytes.size() > MAX_HEAD) throw MalformedInputException("Request head too large")
            // counts the bytes of "\r\n\r\n" seen in a row
            matched = when {
                (b == '\r'.code && matched % 2 == 0) || (b == '\n'.code && matched % 2 == 1) -> matched + 1
                b == '\r'.code -> 1
                else -> 0
            }
        }
        if (bytes.size() == 0) throw IOException("Connection closed before the request")
        return bytes.toString(Charsets.ISO_8859_1.name()).trimEnd('\r', '\n')
    }

    /** The request methods the server answers. */
    companion object Methods {
        private const val MAX_HEAD = 64 * 1024

        fun get(): String = "GET"

        fun head(): String = "HEAD"

        fun options(): String = "OPTIONS"
    }
}
