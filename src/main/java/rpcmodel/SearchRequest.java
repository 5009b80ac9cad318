package rpcmodel;

/**
 * A subtitle search call (SearchSubtitles) of the subtitle service's XML-RPC interface: the
 * session token, then one query per call with the text, the movie hash when known and the
 * languages' ids joined by commas.
 */
public final class SearchRequest {
    private final String token;
    private final String query;
    private final String movieHash;
    private final String[] languageIds;

    public SearchRequest(String token, String query, String movieHash, String[] languageIds) {
        this.token = token;
        this.query = query;
        this.movieHash = movieHash;
        this.languageIds = languageIds;
    }

    public String getPayload() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>SearchSubtitles</methodName><params>");
        xml.append("<param><value><string>").append(escape(token)).append("</string></value></param>");
        xml.append("<param><value><array><data><value><struct>");
        member(xml, "query", query);
        member(xml, "moviehash", movieHash);
        member(xml, "sublanguageid", languageIds == null ? null : String.join(",", languageIds));
        xml.append("</struct></value></data></array></value></param></params></methodCall>");
        return xml.toString();
    }

    private static void member(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append("<member><name>").append(name).append("</name><value><string>")
                    .append(escape(value)).append("</string></value></member>");
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
