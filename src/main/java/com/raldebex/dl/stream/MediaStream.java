package com.raldebex.dl.stream;

import app.download.FileUtils;

import com.raldebex.dl.exception.DownloadException;

import java.util.Map;

/**
 * A readable range of a download's data: a file, an HTTP response, a cache or a torrent piece
 * range. open() starts reading at position and describes the data; read() then delivers it.
 * A length of -1 means "to the end".
 */
public abstract class MediaStream implements AutoCloseable {
    private final String taskKey;
    private final String url;
    private final long position;
    private final long length;

    public MediaStream(String taskKey, String url, long position, long length) {
        this.taskKey = taskKey;
        this.url = url;
        this.position = position;
        this.length = length;
    }

    public abstract StreamResponse open() throws DownloadException;

    private StreamResponse openedResponse;

    /** What open() found, opening the stream on the first call (the local proxy serves it this way). */
    public StreamResponse responseInfo() throws DownloadException {
        if (openedResponse == null) {
            openedResponse = open();
        }
        return openedResponse;
    }

    /** Returns the number of bytes read, or -1 at the end of the data. */
    public abstract int read(byte[] buffer, int offset, int length) throws DownloadException;

    public abstract void close() throws DownloadException;

    public abstract String getName();

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public long getPosition() {
        return position;
    }

    public long getLength() {
        return length;
    }

    /** What open() found: how much data there is, whether ranges work, and the response headers. */
    public static final class StreamResponse {
        private final long contentLength;
        private final boolean rangeSupported;
        private final String url;
        private final String contentType;
        private final Map<String, String> headers;

        public StreamResponse(long contentLength, boolean rangeSupported, String url, String contentType,
                Map<String, String> headers) {
            this.contentLength = contentLength;
            this.rangeSupported = rangeSupported;
            this.url = url;
            this.contentType = contentType;
            this.headers = headers;
        }

        public StreamResponse(long contentLength, boolean rangeSupported, String url, String contentType) {
            this(contentLength, rangeSupported, url, contentType, null);
        }

        /** For Java callers that pass Kotlin's default-argument mask: bit 4 leaves the headers out. */
        public StreamResponse(long contentLength, boolean rangeSupported, String url, String contentType,
                Map<String, String> headers, int mask, Object marker) {
            this(contentLength, rangeSupported, url, contentType, (mask & 16) != 0 ? null : headers);
        }

        public long getContentLength() {
            return contentLength;
        }

        public boolean isRangeSupported() {
            return rangeSupported;
        }

        public String getUrl() {
            return url;
        }

        public String getContentType() {
            return contentType;
        }

        public String contentType() {
            return contentType;
        }

        public long length() {
            return contentLength;
        }

        public boolean isPartial() {
            return rangeSupported;
        }

        /** The name from Content-Disposition, else one guessed from the URL and type; "" if none. */
        public String getFileName() {
            String disposition = null;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if ("Content-Disposition".equalsIgnoreCase(header.getKey())) {
                        disposition = header.getValue();
                    }
                }
            }
            String name = FileUtils.instance.guessFileName(url, disposition, contentType);
            return name == null ? "" : name;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
