/*
 * Fetches one byte range of a URL with a synchronous OkHttp GET and exposes the body as a media
 * stream. open sends the request with a Range header and rejects non-success codes. It then works
 * out the content length and returns it together with range support, the final URL, the content
 * type and the headers. read takes bytes from the body stream, stopping at the known length, and
 * close releases the response. The fields response, inputStream, contentLength, opened and
 * bytesRead hold the state that open sets up for read and close, so open must come before read.
 */
package app.datasource.impl;

import com.raldebex.dl.exception.DownloadHttpException;
import com.raldebex.dl.stream.MediaStream;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * <p>
 * http请求的数据源
 * <p>
 */
public final class HttpSource extends MediaStream {

    public final Map<String, String> requestHeaders;

    public Response response;
    public InputStream inputStream;
    /**
     * The limit used by read. It is the requested length when one was given, otherwise the length
     * parsed in open, or -1 when unknown.
     */
    public long contentLength;
    public boolean opened;
    /**
     * Bytes returned by read so far. It is compared with contentLength to end the stream or to
     * detect a short body.
     */
    public long bytesRead;

    public HttpSource(String taskKey, String dataSpecUri, long position, long length, Map<String, String> header) {
        super(taskKey, dataSpecUri, position, length);
        this.requestHeaders = header;
    }

    @Override
    public StreamResponse open() {
        try {
            Request okHttpRequest = buildRequest();
            ResponseBody responseBody = null;

            // 使用OkHttp client发起同步请求
            try {
                this.response = HttpClientHolder.getClient().newCall(okHttpRequest).execute();

                if (this.response != null) {
                    responseBody = this.response.body();
                }

                // 确保响应体存在
                if (responseBody == null) {
                    throw new IllegalStateException("Required value was null.".toString());
                }

                // 获取响应流
                this.inputStream = responseBody.byteStream();
            } catch (IOException ex) {
                // Connection failures become an http_open error with code -1, because no status
                // was received.
                throw new DownloadHttpException("http_open", -1, getUrl(), "Unable to connect to " + getUrl(), ex);
            }

            Response response = this.response;
            if (response == null) {
                Intrinsics.throwNpe();
            }
            int statusCode = response.code();
            Response response2 = this.response;
            if (response2 == null) {
                Intrinsics.throwNpe();
            }
            if (!response2.isSuccessful()) {
                // The failed response body is closed before the error is thrown. The error carries
                // the status, message, range and URL.
                closeResponse();
                throw new DownloadHttpException("http_open", statusCode,
                        getUrl(),
                        "code=" + statusCode
                                + ", msg=" + response2.message()
                                + ", position=" + getPosition()
                                + ", length=" + getLength()
                                + ", url=" + getUrl());
            }

            Response response3 = this.response;
            if (response3 == null) {
                Intrinsics.throwNpe();
            }
            Headers componentHeaders = response3.headers();

            // 处理内容长度
            long contentLength = responseBody.contentLength();
            long parsedContentLength = contentLength;

            // Without a Content-Length, the total size is taken from Content-Range. For bytes
            // 100-199/1000 at position 100, the part after the slash gives 1000 - 100 = 900
            // remaining bytes. A total of * or an unparsable one leaves the length at -1.
            if (contentLength == -1) {
                // 尝试从content-range头获取实际长度
                CharSequence contentRangeHeader = componentHeaders.get("content-range");
                boolean hasNoContentRange = (contentRangeHeader == null || contentRangeHeader.length() == 0);

                if (!hasNoContentRange) {
                    String contentRange = componentHeaders.get("content-range");
                    if (contentRange == null) {
                        Intrinsics.throwNpe();
                    }

                    // 解析content-range: bytes 0-123/456
                    List<String> rangeParts = StringsKt.split(contentRange, new String[]{"/"}, false, 0);
                    if (rangeParts.size() > 1) {
                        String totalLengthStr = rangeParts.get(1);
                        if (!Intrinsics.areEqual(totalLengthStr, "*")) {
                            Long parsedLength = StringsKt.toLongOrNull(totalLengthStr);
                            parsedContentLength = parsedLength != null ? parsedLength - getPosition() : -1L;
                        }
                    }
                }
            }

            // Any negative result is normalized to -1, meaning unknown.
            if (parsedContentLength < 0) {
                parsedContentLength = -1L;
            }

            // When a length was requested, it takes precedence as the read limit; the response
            // below still reports the parsed length.
            if (getLength() != -1) {
                this.contentLength = getLength();
            } else {
                this.contentLength = parsedContentLength;
            }
            this.opened = true;


            // A 206 status or an Accept-Ranges: bytes header counts as range support.
            boolean supportsRange = statusCode == 206 ||
                    Intrinsics.areEqual(componentHeaders.get("Accept-Ranges"), "bytes");

            HashMap<String, String> headers = parseResponseHeaders(componentHeaders);

            // 返回数据长度、是否支持Range、最终地址、内容类型和响应头
            return new StreamResponse(
                    parsedContentLength,
                    supportsRange,
                    this.response.request().url().toString(),
                    String.valueOf(responseBody.contentType()),
                    headers);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int read(byte[] buffer, int off, int readLength) throws DownloadHttpException {
        try {
            return readInternal(buffer, off, readLength);
        } catch (IOException ex) {
            throw new DownloadHttpException("http_read", -1, getUrl(), ex);
        }
    }

    @Override
    public void close() {
        try {
            // Closes only once per successful open. An IOException while closing becomes an
            // http_close error, and opened stays true if closing throws.
            if (this.opened) {
                try {
                    closeResponse();
                } catch (Exception ex) {
                    // 关闭响应时的IO异常包装为下载异常
                    if (ex instanceof IOException) {
                        throw new DownloadHttpException("http_close", -1, getUrl(), (IOException) ex);
                    }
                    throw ex;
                }
                this.opened = false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getName() {
        return "HttpDataSource";
    }

    // 构建请求
    public final Request buildRequest() {
        Request.Builder requestBuilder = new Request.Builder().get().url(getUrl());

        // 设置Range请求头
        String rangeValue = "bytes=" + getPosition() + "-";

        // 已知长度时指定请求范围的结束位置
        if (getLength() != -1L) {
            // With a known length the range is closed: position 100 and length 50 give
            // bytes=100-149. Otherwise bytes=100- asks for everything from the position onward.
            rangeValue = rangeValue + (getPosition() + getLength() - 1L);
        }

        requestBuilder.addHeader("Range", rangeValue);

        // 设置User-Agent
        String userAgent = HttpClientHolder.INSTANCE.getUserAgent();
        requestBuilder.addHeader("User-Agent", userAgent);

        // 添加自定义头（自定义User-Agent覆盖默认值，忽略Range）
        Map<String, String> customHeaders = requestHeaders;
        // A caller's User-Agent replaces the default one. A caller's Range entry is dropped so
        // that the computed range always applies. Keys are matched with exact case.
        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                if (Intrinsics.areEqual(entry.getKey(), "User-Agent")) {
                    requestBuilder.removeHeader("User-Agent");
                }
                if (!Intrinsics.areEqual(entry.getKey(), "Range")) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // 以任务key作为请求tag
        requestBuilder.tag(getTaskKey());

        Request request = requestBuilder.build();
        return request;
    }


    // 关闭响应
    public final void closeResponse() {
        // Closes the body if there is one and clears the response and stream, so a later read
        // fails until open runs again.
        Response resp = this.response;
        if (resp != null) {
            ResponseBody body = resp.body();
            if (body != null) body.close();
        }
        this.response = null;
        this.inputStream = null;
    }

    // 解析响应头
    public final HashMap<String, String> parseResponseHeaders(Headers headers) {
        if (headers == null) {
            return null;
        }
        HashMap<String, String> headerMap = new HashMap<>();
        int headerCount = headers.size();

        if (headerCount > 0) {
            for (int index = 0; index < headerCount; index++) {
                String headerName = headers.name(index);
                String headerValue = headers.value(index);

                // Repeated header names are joined with |, so two Set-Cookie values a and b become
                // a|b.
                if (headerMap.containsKey(headerName)) {
                    // 头部已存在，合并值（用|分隔）
                    String existingValue = headerMap.get(headerName);
                    headerValue = existingValue + "|" + headerValue;
                }
                headerMap.put(headerName, headerValue);
            }
        }
        return headerMap;
    }

    // 读取数据的内部实现
    public final int readInternal(byte[] buffer, int off, int readLength) throws IOException {
        int bytesRead = 0;
        // A zero-length request returns 0 without touching the stream.
        if (readLength != 0) {
            // 如果已知内容长度，确保不读取超过内容末尾的数据
            if (this.contentLength != -1L) {
                // With a known length, the read is clamped to what remains. contentLength 100 with
                // 90 already read limits a 4096-byte request to 10 bytes, and -1 is returned once
                // all 100 are read.
                long bytesRemaining = this.contentLength - this.bytesRead;
                if (bytesRemaining == 0L) {
                    return -1;
                }
                // 取剩余字节数（字节数≤Int.MAX_VALUE，可直接转换为Int）
                readLength = (int) Math.min(bytesRemaining, readLength);
            }

            // 从输入流读取数据
            InputStream inputStream = this.inputStream;
            if (inputStream == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            bytesRead = inputStream.read(buffer, off, readLength);

            // 检查读取结果
            if (bytesRead == -1) {
                // An early end of the body is normal only when the length is unknown. Otherwise it
                // raises an EOFException, which read wraps as an http_read error.
                if (this.contentLength == -1) {
                    // 不知道内容长度，读取到末尾是正常的
                    return -1;
                }
                // 知道长度却提前到达EOF，这是错误情况
                throw new EOFException("not read sufficient data.");
            }

            // 更新已读数据计数
            this.bytesRead += bytesRead;
        }
        return bytesRead;
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape from a method that declares none.
        // Callers write throw sneakyThrow(t) so the path visibly ends.
        throw (T) thrown;
    }

}
