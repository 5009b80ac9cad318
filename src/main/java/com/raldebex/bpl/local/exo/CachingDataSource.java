/*
 * Copies what it reads from an upstream DataSource into a DataSink. open must run before any read:
 * it opens upstream first and opens the sink only when upstream returns a nonzero length. Both
 * read methods count down bytesRemaining; an unknown length (-1) is never counted down. close
 * always closes upstream and closes the sink only if open opened it.
 */
package com.raldebex.bpl.local.exo;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

public final class CachingDataSource implements DataSource {

    // Data at or past this position is not written to the cache by readAndCache.
    private final long DEFAULT_MAX_CACHE_FILE_SIZE = 10*1024*1024;

    public final DataSource upstream;

    public final DataSink cacheSink;

    public boolean opened;

    public long bytesRemaining;

    public CachingDataSource(DataSource upstream, DataSink cacheSink) {

        this.upstream = Assertions.checkNotNull(upstream);
        this.cacheSink = Assertions.checkNotNull(cacheSink);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {

        // A zero length returns before the sink is opened, so opened stays false and close leaves
        // the sink alone.
        bytesRemaining = upstream.open(dataSpec);
        if (bytesRemaining == 0) {
            return 0;
        }
        // If the request left its length unset but upstream resolved one, the sink gets a spec of
        // that length; for example, a resolved 5000 gives subrange(0, 5000).
        if (dataSpec.length == -1 && bytesRemaining != -1) {
            dataSpec = dataSpec.subrange(/* position= */ 0, bytesRemaining);
        }
        opened = true;
        cacheSink.open(dataSpec);
        return bytesRemaining;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {

        upstream.addTransferListener(transferListener);
    }

    public void a(long bytes) {

        try {
            // Any throwable from this call, checked ones included, leaves unchanged through
            // sneakyThrow.
            com.google.android.exoplayer2.upstream.DataSourceDefaults.b(this, bytes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {

        // After a known length is used up, reads return -1 without calling upstream; with an
        // unknown length, upstream decides where the data ends.
        if(bytesRemaining == 0) {
            return -1;
        }

        int bytesRead = upstream.read(buffer, offset, readLength);

        if (bytesRead > 0)
        {

            // Only positive counts are written and counted, so -1 and 0 reach neither the sink nor
            // bytesRemaining.
            cacheSink.write(buffer, offset, bytesRead);
            if (bytesRemaining != -1)
            {
                bytesRemaining -= bytesRead;
            }
        }

        return bytesRead;
    }

    public int readAndCache(byte[] buffer, int offset, int readLength, long limit) throws IOException {

        if(bytesRemaining == 0) {
            return -1;
        }

        int bytesRead = upstream.read(buffer, offset, readLength);

        if (bytesRead > 0)
        {
            // For example, limit 12,000,000 is not below 10,485,760, so the chunk is not cached
            // but is still counted and returned.
            if (limit < DEFAULT_MAX_CACHE_FILE_SIZE) {

                // The encrypted flag is set only when upstream and sink have these concrete types
                // and upstream reports encryption.
                if (upstream instanceof EncryptHelper && ((EncryptHelper)upstream).isEncrypted() && cacheSink instanceof CacheDataSinkX) {
                    ((CacheDataSinkX)cacheSink).setEncrypted(true);
                }

                cacheSink.write(buffer, offset, bytesRead);
            }

            if (bytesRemaining != -1)
            {
                bytesRemaining -= bytesRead;
            }
        }

        return bytesRead;
    }

    @Override
    public void close() throws IOException {

        // The sink is closed even if upstream.close throws, and opened is cleared first so a
        // second close skips the sink.
        try {
            upstream.close();
        } finally {
            if (opened) {
                opened = false;
                cacheSink.close();
            }
        }
    }

    @Override
    @Nullable
    public Uri getUri()
    {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {

        return upstream.getResponseHeaders();
    }

    public String getScheme() {

        // Returns null instead of failing when there is no upstream or no URI.
        return upstream != null && upstream.getUri() != null ? upstream.getUri().getScheme() : null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
