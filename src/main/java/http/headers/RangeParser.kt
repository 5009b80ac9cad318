package http.headers

import com.raldebex.dl.http.protocol.parser.MalformedInputException
import com.raldebex.dl.http.protocol.parser.Parser
import net.jalvovia.Range

/**
 * Parses a Range header such as "bytes=0-499, 1000-" into its ranges, in order; an open end is -1.
 */
class RangeParser : Parser<List<Range>> {
    @Throws(MalformedInputException::class)
    override fun parse(input: String): List<Range> {
        val value = input.trim()
        if (!value.startsWith("bytes=")) throw MalformedInputException("Unsupported range unit: $input")
        val ranges = ArrayList<Range>()
        for (spec in value.substring(6).split(',')) {
            val parts = spec.trim().split('-', limit = 2)
            val start = parts[0].trim().toLongOrNull()
            val end = if (parts.size == 2 && parts[1].isNotBlank()) parts[1].trim().toLongOrNull() else -1L
            if (parts.size != 2 || start == null || end == null || (end != -1L && end < start)) {
                throw MalformedInputException("Malformed range: $spec")
            }
            ranges.add(Range(start, end))
        }
        return ranges
    }
}
