/*
 * Wraps another media stream, passing open and close straight through. Every read is reported to a
 * callback with its byte count and elapsed uptime in milliseconds. Position, length, URL and task
 * key are copied from the wrapped stream.
 */
package app.datasource.impl;

import android.os.SystemClock;

import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.stream.MediaStream;

/**
 * <p>
 * 自定义数据流封装类
 * <p>
 */
public final class ReadCallbackSource extends MediaStream {

    public final MediaStream upstream;
    public final ReadCallback readCallback;

    public ReadCallbackSource(MediaStream dataSource, ReadCallback readCallback) {
        super(dataSource.getTaskKey(), dataSource.getUrl(), dataSource.getPosition(), dataSource.getLength());
        this.upstream = dataSource;
        this.readCallback = readCallback;
    }

    @Override
    public MediaStream.StreamResponse open() throws DownloadException {
        return upstream.open();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws DownloadException {
        // Every read is reported as primary, whatever the wrapped stream is. The result, including
        // -1, is passed on unchanged. If the read throws, onReadFinished is not called.
        readCallback.onReadStarted(true);
        long startReadTime = SystemClock.uptimeMillis();

        int bytesRead = upstream.read(buffer, offset, readLength);

        long readTime = SystemClock.uptimeMillis() - startReadTime;
        readCallback.onReadFinished(bytesRead, true, readTime);
        return bytesRead;
    }

    @Override
    public void close() throws DownloadException {
        upstream.close();
    }

    @Override
    public String getName() {
        return "CustomDataSourceWrapper";
    }
}
