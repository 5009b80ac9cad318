/*
 * Wraps an OkHttpClient supplied by the caller. enqueue hands requests to that client
 * asynchronously, and clearCacheByTag evicts cached responses matching a request's URL. postToMain
 * runs work on the Android main thread through a Handler created in the constructor, so it can be
 * called from any thread.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log.PLog;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.Iterator;

public class HttpClientHelper {

    public static int cacheSize = 20971520;
    public static int connectTimeoutSec = 12;
    public static int readTimeoutSec = 12;
    public static int writeTimeoutSec = 30;

    public OkHttpClient client;

    public Handler mainHandler;

    public HttpClientHelper(OkHttpClient okHttpClient) {
        mainHandler = new Handler(Looper.getMainLooper());
        client = okHttpClient;
    }

    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * 清理地址中包含该请求 url 的缓存
     */
    public synchronized void clearCacheByTag(BaseRequest request) {
        try {
            Iterator<String> iterator2 = client.cache().urls();
            String url = request.url;
            while (iterator2.hasNext()) {
                String urlKey = iterator2.next();
                if (!TextUtils.isEmpty(urlKey) && urlKey.contains(url)) {
                    PLog.verbose("http_log_tag", "clear cache:" + urlKey);
                    iterator2.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }
}
