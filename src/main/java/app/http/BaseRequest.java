/*
 * Base for an HTTP request that is both an OkHttp callback and a response parser. Each instance
 * keeps its numeric method, its URL, a mutable header map and the HttpClientHelper passed in.
 * buildHeaders turns the header map into OkHttp Headers.
 */
package app.http;

import okhttp3.Callback;
import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

import com.raldebex.nw.okhttp.ResponseParser;

public abstract class BaseRequest<T> implements Callback, ResponseParser<T> {
    public Map<String, String> headers;
    public HttpClientHelper client;
    public String url;

    public int method;

    public BaseRequest selfRef;

    public BaseRequest(int method, String url, HttpClientHelper callback) {
        this.method = method;
        this.url = url;
        this.selfRef = this;
        this.headers = new HashMap();
        new HashMap<>();
        this.client = callback;
    }

    /**
     * Returns null rather than an empty Headers when no header is set, so callers must handle
     * null. The copy locks the map itself, so writers that lock the same map cannot change it
     * mid-copy.
     */
    public Headers buildHeaders() {
        if (this.headers == null || this.headers.isEmpty()) {
            return null;
        }

        Headers.Builder builder = new Headers.Builder();
        synchronized (this.headers) {
            for (Object key : this.headers.keySet()) {
                builder.add((String) key, this.headers.get(key));
            }
        }

        return builder.build();
    }
}
