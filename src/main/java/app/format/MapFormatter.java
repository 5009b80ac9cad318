/*
 * Renders a HeaderMap as HTTP-style header text. Each name is followed by ": ", its value and
 * CRLF, and the block ends with one extra CRLF.
 */
package app.format;

import java.util.Set;

import app.httpserver.HeaderMap;

public final class MapFormatter {

    public String format(HeaderMap input) {
        Set<String> headNames = input.getHeaderNames();
        StringBuilder sb = new StringBuilder();
        for (String headName : headNames) {
            sb.append(headName).append(": ")
                    .append(input.getHeader(headName))
                    .append("\r\n");
        }
        // The trailing blank line closes the header block, so an empty map yields just "\r\n".
        sb.append("\r\n");
        String str = sb.toString();
        return str;
    }

    static {
        new Companion();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
