/*
 * Compresses outgoing request bodies. intercept leaves requests alone when they have no body or
 * already declare an encoding. Any other request gets a Content-Encoding: gzip header and a
 * replacement body from gzipBody, which streams the original body through an Okio GzipSink as it
 * is written.
 */
package net.landevex;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 请求参数压缩
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // An existing Content-Encoding header means the body is already encoded, so it is not
        // compressed a second time.
        if (originalRequest.body() == null
                || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    public final RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // The compressed body keeps the original content type; only the encoding header
                // changes.
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // A length of -1 makes OkHttp send the body with chunked transfer encoding.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the last compressed bytes and the gzip trailer. Without it the
                // server would receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
