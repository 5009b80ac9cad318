/*
 * Sets Accept-Encoding: gzip on every request. For a successful response marked gzip, it
 * decompresses the whole body as UTF-8 text. It then returns a rebuilt response with that text and
 * without the Content-Encoding header. Every other response is returned unchanged.
 */
package net.landevex;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import java.io.IOException;

import app.util2.GzipUtils;

/**
 * 响应解压缩
 */
public class GzipResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // Because the header is set here, this code has to do the decompression itself rather than
        // rely on OkHttp's transparent gzip handling.
        Response response = chain.proceed(originalRequest.newBuilder().header("Accept-Encoding", "gzip").build());

        if (null == response) return null;

        if (response.isSuccessful() && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            // bytes() loads and consumes the entire compressed body in memory, so the original
            // body cannot be read again.
            String responseString = GzipUtils.gunzipToString(response.body().bytes(), "UTF-8");
            // The original body has been read, so the response is always rebuilt; an empty or failed
            // decompression yields an empty body.
            if (TextUtils.isEmpty(responseString)) responseString = "";
            // The new plain-text body keeps the original content type.
            ResponseBody responseBody = ResponseBody.create(response.body().contentType(), responseString);
            response = response.newBuilder().body(responseBody).removeHeader("Content-Encoding").build();
        }
        return response;
    }
}
