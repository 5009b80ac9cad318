package com.raldebex.bpl.local.exo;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;

import java.io.IOException;

/**
 * ExoPlayer's cache sink for the player's cache, which also records whether the data it stores
 * comes from an encrypted file.
 */
public class CacheDataSinkX implements DataSink {
    private final CacheDataSink sink;
    private boolean encrypted;

    public CacheDataSinkX(Cache cache, long fragmentSize, int bufferSize) {
        sink = new CacheDataSink(cache, fragmentSize, bufferSize);
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        sink.open(dataSpec);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        sink.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
