package app.http;

import android.net.Uri;

import java.util.Map;

/**
 * Builds a URL query ("a=1&b=2") from parameters, keys and values URL-encoded; entries with a
 * null key or value are left out.
 */
public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static String build(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
