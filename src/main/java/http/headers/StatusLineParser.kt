/*
 * Splits an HTTP request line at spaces into method, URI and protocol, so "get /index HTTP/1.1"
 * gives GET, /index and HTTP/1.1. Fewer than three pieces throws MalformedInputException.
 */
package http.headers

import app.httpserver.RequestStatus
import com.raldebex.dl.http.protocol.parser.MalformedInputException
import com.raldebex.dl.http.protocol.parser.Parser
import java.util.Locale

class StatusLineParser : Parser<RequestStatus?> {
    // Implements the Parser interface.
    @Throws(MalformedInputException::class)
    override fun parse(input: String): RequestStatus? {
        val result = RequestStatus()
        result.queryString = ""
        // A limit of three keeps any further spaces inside the protocol piece.
        val parts =
            input.split(" ".toRegex(), limit = 2 + 1)
                .toTypedArray()
        if (parts.size < 2 + 1) throw MalformedInputException("Input status string should be composed out of 3 chunks. Received $input")
        result.method = parts[0].uppercase(Locale.getDefault())
        val uri = parts[1]
        result.protocol = parts[2].trim { it <= ' ' }
        result.uri = uri
        return result
    }
}
