/*
 * Builds a cached HTTP request that sends a log string and hands the raw response text back
 * unchanged.
 */
package app.net.log;

import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.HttpRequest2;
import com.raldebex.nw.okhttp.OkHttpManager;

import java.util.Map;

import app.http.HttpClientHelper;
import http.ResponseParser;
import app.config2.ApiEndpoints;

public class LogRequest extends ResponseParser<String> {
    /**
     * Shared by all requests: it is created lazily from the first builder passed to createClient,
     * and later builders reuse it.
     */
    public static HttpClientHelper client;

    public static LogRequest create(final String body, final CacheableRequest.Callback<String> callback) {
        HttpRequest2.Builder<String> builder = new HttpRequest2.Builder<>();
        builder.setStoreCache(true);
        if (client == null) {
            client = OkHttpManager.getInstance().createClient(builder);
        }
        builder.setClient(client);
        builder.setBody(ApiEndpoints.getLogHost())
                .setBaseUrl(ApiEndpoints.getLogPath());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String, String> params = commonParams();
        // The log text travels in the headers map under "logdata", next to the common params, not
        // as the request body.
        params.put("logdata", body);
        builder.setHeaders(params);
        builder.setCacheControl(CacheControl.newBuilder());
        LogRequest request = new LogRequest(builder);
        return request;
    }

    public LogRequest(HttpRequest2.Builder<String> builder) {
        super(builder);
    }

    @Override
    public String parseResponse(String s) {

        // No parsing is done, so callbacks receive exactly the response string.
        return s;
    }
}
