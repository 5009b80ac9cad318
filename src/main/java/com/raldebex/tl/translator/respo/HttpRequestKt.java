package com.raldebex.tl.translator.respo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class HttpRequestKt {

    /**
     * One lazily built client is shared by every request. Kotlin's default lazy is synchronized,
     * so the client is built only once.
     */
    private static final Lazy<OkHttpClient> client$delegate = LazyKt.lazy(ClientInitializer.INSTANCE);

    // 懒加载创建共享的 OkHttpClient
    static final class ClientInitializer extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
        public static final ClientInitializer INSTANCE = new ClientInitializer();

        ClientInitializer() {
            super(0);
        }

        @Override
        public final OkHttpClient invoke() {
            // Connect, read and write each time out after 10 seconds.
            return new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS).build();
        }
    }

    /**
     * noCache asks for a fresh response. execute blocks the calling thread, and OkHttp needs the
     * caller to close the returned Response.
     */
    public static final Response doPostRequest(String url, FormBody formBody) throws IOException {
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .header("user-agent", "okhttp/3.12.0")
                .url(url)
                .post(formBody).build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    public static final Response doGetRequest(String url) throws IOException {
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(url).get().build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    public static final String getAzureToken(String url, String key) throws IOException {
        // Posts an empty JSON body, so only the subscription key header carries the credentials.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .header("Ocp-Apim-Subscription-Key", key)
                .url(url).post(body).build();
        Response response = getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Token request failed with HTTP " + response.code());
        }
        ResponseBody responseBody = response.body();
        // A missing body gives an empty string instead of null.
        String string = responseBody != null ? responseBody.string() : null;
        return string != null ? string : "";
    }

    public static final Response doAzureRequest(String url, String key, String text, String token) throws IOException {
        // The body is a one-element JSON array that holds text under the key Text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "[{\n\t\"Text\": " + JSONObject.quote(text) + "\n}]"
        );
        // Sends both the subscription key and the bearer token.
        Request request = new Request.Builder()
                .url(url).post(body)
                .header("Ocp-Apim-Subscription-Key", key)
                .header("Content-type", "application/json")
                .header("Authorization", "Bearer " + token).build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    public static final Response BingMulti(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Unlike most requests here, this one sets no cache control.
        Request request = new Request.Builder().url(url).post(body).build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    public static final Response googleOfficial(String url, String key, String text, String target) throws IOException {
        // The API key is sent as a form field in the body, not as a header.
        FormBody formBody = new FormBody.Builder()
                .add("format", "text")
                .add("q", text)
                .add("target", target)
                .add("key", key).build();
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(url).post(formBody).build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    public static final Response googleMulti(String url, FormBody formBody) throws IOException {
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .header("content-type", "application/x-www-form-urlencoded")
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.142 Safari/537.36")
                .header("Accept", "application/json, text/plain, */*")
                .header("X-Requested-With", "XMLHttpRequest")
                .url(url).post(formBody).build();
        Response execute = getClient().newCall(request).execute();
        return execute;
    }

    /**
     * The first call builds the client, and later calls reuse it.
     */
    public static final OkHttpClient getClient() {
        return client$delegate.getValue();
    }
}
