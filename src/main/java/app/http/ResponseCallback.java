package app.http;

import okhttp3.OkHttpClient;

/**
 * Receives the OkHttpClient.Builder chain. Stored in RequestSigner.interceptor.
 */
public interface ResponseCallback {
    void onIntercept(OkHttpClient.Builder chain);
}
