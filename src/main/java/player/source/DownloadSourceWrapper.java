/*
 * Adapts a DownloadUrl to EncryptDataSource using MixCacheSource streams. The constructor opens a
 * probe MixCacheSource once to learn the content length, then prepares a stream from offset 0.
 * Streams open lazily in ensureOpened on the first read, while seek swaps in a stream starting at
 * the new offset and opens it immediately.
 */
package player.source;

import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.stream.MediaStream;
import com.raldebex.library.encrypt.EncryptDataSource;

import app.datasource.impl.MixCacheSource;
import app.download5.DownloadUrl;

public final class DownloadSourceWrapper implements EncryptDataSource {

    public final DownloadUrl url;
    public final boolean verifyMd5;
    public final boolean verifyAfterReceived;
    public final long timeMaxCost;
    public final boolean useReadThread;

    public boolean opened;
    public MediaStream stream;

    public MediaStream.StreamResponse info;

    public DownloadSourceWrapper(DownloadUrl url, boolean verifyMd5, boolean verifyAfterReceived, long timeMaxCost, boolean useReadThread) throws DownloadException {
        this.url = url;
        this.verifyMd5 = verifyMd5;
        this.verifyAfterReceived = verifyAfterReceived;
        this.timeMaxCost = timeMaxCost;
        this.useReadThread = useReadThread;

        // The probe uses size -1 with no verification or time limit; only its StreamResponse is
        // kept, for length() and seek.
        MixCacheSource source = new MixCacheSource(url, 0, -1, false, false, -1L, false);
        info = source.open();
        source.close();

        reopen(0, info.getContentLength());
    }

    @Override
    public void seek(long offset) throws DownloadException {
        // Requests the rest of the content, e.g. length 5,000 and offset 1,200 give size 3,800.
        reopen(offset, info.getContentLength() - offset);
        ensureOpened();
    }

    public final void reopen(long offset, long size) throws DownloadException {

        if (stream != null) {
            stream.close();
        }

        stream = new MixCacheSource(url, offset, size, verifyMd5, verifyAfterReceived, timeMaxCost, useReadThread);
        // Clearing opened makes the next read or ensureOpened call open the new stream.
        opened = false;
    }

    public final void ensureOpened() throws DownloadException {
        if (!opened) {
            if (stream != null) {
                stream.open();
            }
            opened = true;
        }
    }

    @Override
    public void close() throws DownloadException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public long length() {
        return info.getContentLength();
    }

    @Override
    public int read(byte[] buffer) throws DownloadException {
        ensureOpened();
        if (stream != null) {
            return stream.read(buffer, 0, buffer.length);
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadException {
        ensureOpened();
        if (stream != null) {
            return stream.read(buffer, offset, length);
        }
        return -1;
    }
}
