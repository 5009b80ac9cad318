package http.headers

import app.httpserver.HeaderMap
import com.raldebex.dl.http.protocol.parser.MalformedInputException
import com.raldebex.dl.http.protocol.parser.Parser
import java.util.StringTokenizer
import java.util.regex.Pattern

class HeaderParser : Parser<HeaderMap?> {
    // Implements the Parser interface.
    override fun parse(input: String): HeaderMap? {
        return parseHeaders(input, true)
    }

    /**
     * Trims leading whitespace chars from the given string.
     *
     * @param text the source string, e.g. a header line from an HTTP request
     */
    fun trimLeading(text: String): String {
        return LTRIM_PATTERN.matcher(text).replaceAll("")
    }

    /**
     * Parses out a HeaderMap from a chunk of header strings.
     *
     * @param headerString string with the raw headers to parse into a map
     * @param inject whether a repeated header is merged with its earlier value, separated by a comma
     * @return map with the headers
     */
    @Throws(MalformedInputException::class)
    fun parseHeaders(headerString: String, inject: Boolean): HeaderMap {
        val result = HeaderMap()
        var name: String? = null
        val header = StringBuilder()
        // Both \r and \n are delimiters and empty tokens are never returned, so blank lines
        // disappear and every line has a first character.
        val st = StringTokenizer(headerString, "\r\n")
        while (st.hasMoreElements()) {
            var line = st.nextToken()
            val firstChar = line[0]
            // A continuation line seen before any named header hits the continue above and is
            // dropped.
            if (firstChar == ' ' || firstChar == '\t') {
                // A line starting with a space or tab continues the current header;
                // its leading whitespace is trimmed and it is joined with a single space.
                header.append(if (name != null) " " else continue)
            } else {
                // Note that 'name' stays set when processing continuation lines
                // or a line without a ':' separator.
                header.setLength(0)
                // name is the part before the first ':', the value the rest of the line
                val kvPair =
                    line.split(":".toRegex(), limit = 2)
                if (kvPair.size < 2) continue
                // The name is kept exactly as written, with no trimming or case change.
                name = kvPair[0]
                // Merge with an earlier declaration of the same header
                if (inject && result.containsHeader(name)) {
                    // With inject, "Accept: a" followed by "Accept: b" stores "a,b". Without
                    // inject, the later value replaces the earlier one.
                    header.append(result.getHeader(name)).append(',')
                }
                line =
                    kvPair[1]
            }
            header.append(trimLeading(line))
            // This runs after every line, so a continuation rewrites the whole value. For example,
            // "X: a" followed by " b" stores "a b".
            result.setHeader(name, header.toString())
        }
        return result
    }

    companion object {
        @JvmField
        val LTRIM_PATTERN: Pattern = Pattern.compile("^\\s+")
    }
}
