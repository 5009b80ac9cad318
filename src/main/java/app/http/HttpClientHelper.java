package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log.PLog;

import ho.a0_2;
import ho.f_2;
import ho.x_2;

import java.io.IOException;
import java.util.Iterator;

public class HttpClientHelper {

    /**
     * 20971520 is 20 * 1024 * 1024.
     */
    public static int cacheSize = 20971520;
    public static int connectTimeoutSec = 12;
    public static int readTimeoutSec = 12;
    public static int writeTimeoutSec = 30;

    public x_2 client;

    public Handler mainHandler;

    public HttpClientHelper(x_2 okHttpClient) {
        // Bound to the main looper, so postToMain runs work on the UI thread whatever thread calls
        // it.
        mainHandler = new Handler(Looper.getMainLooper());
        client = okHttpClient;
    }

    public void enqueue(a0_2 request, f_2 callback) {
        client.a(request).Q0(callback);
    }

    public x_2 getClient() {
        return this.client;
    }

    /**
     * 清理地址中包含该请求 url 的缓存
     */
    public synchronized void clearCacheByTag(BaseRequest request) {
        try {
            // Entries are removed through the iterator while iterating. Matching is by substring,
            // so longer keys containing the url are cleared too. An IOException stops the
            // clearing.
            Iterator<String> iterator2 = client.d().s();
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
