package com.raldebex.subt.rpc;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rpcmodel.SearchRequest;
import rpcmodel.SearchResponse;

/**
 * Sends one subtitle search call to the subtitle service (RpcConfig) off the main thread, with the
 * user agent RpcConfig holds, and hands the answer, or null when the call failed, to the callback
 * on the main thread.
 */
public final class RpcSearchTask {
    public interface Callback {
        void onSearchResult(SearchResponse result);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Callback callback;
    private String payload;
    private SearchRequest request;

    public RpcSearchTask(Callback callback) {
        this.callback = callback;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRequest(SearchRequest request) {
        this.request = request;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            SearchResponse response = call();
            main.post(() -> callback.onSearchResult(response));
        });
    }

    /** Forgets the user agent the retries moved to, so the next search starts from the config's first. */
    public static void reset() {
        RpcConfig.setUserAgent(null);
    }

    private SearchResponse call() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(RpcConfig.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            if (RpcConfig.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", RpcConfig.getUserAgent());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write((payload != null ? payload : request.getPayload()).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return SearchResponse.parse(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
