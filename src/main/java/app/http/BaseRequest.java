package app.http;

import ho.f_2;
import ho.s_2;

import java.util.HashMap;
import java.util.Map;

import com.raldebex.nw.okhttp.ResponseParser;

public abstract class BaseRequest<T> implements f_2, ResponseParser<T> {
    public Map<String, String> headers;
    public HttpClientHelper client;
    public String url;

    public int method;

    public BaseRequest selfRef;

    public BaseRequest(int method, String url, HttpClientHelper callback) {
        this.method = method;
        this.url = url;
        // Always refers to this instance.
        this.selfRef = this;
        this.headers = new HashMap();
        new HashMap<>();
        this.client = callback;
    }

    public s_2 buildHeaders() {
        // Returns null, not an empty header set, when there are no headers.
        if (this.headers == null || this.headers.isEmpty()) {
            return null;
        }

        s_2.a_2 builder = new s_2.a_2();
        // Locks the map while iterating, so writers that lock the same map cannot change it
        // mid-loop.
        synchronized (this.headers) {
            for (Object key : this.headers.keySet()) {
                builder.a((String) key, this.headers.get(key));
            }
        }

        return builder.e();
    }
}
