package com.raldebex.bpl.local.exo;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.raldebex.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.media4.EncryptHelper;

/**
 * ExoPlayer's HTTP source for network playback that can also read the encryption index of an
 * encrypted file it streams: the index bytes are fetched with a range request of their own.
 */
public class LocalHttpDataSource extends DefaultHttpDataSource {
    private final String userAgent;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    public LocalHttpDataSource(String userAgent, int connectTimeoutMs, int readTimeoutMs,
            boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects, defaultRequestProperties);
        this.userAgent = userAgent;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /**
     * Reads length bytes at position of the source being played into data and parses the index
     * there; null when nothing is open, the bytes cannot be read or hold no index.
     */
    public EncryptIndex getEncryptIndex(long position, int length, byte[] data) {
        Uri uri = getUri();
        if (uri == null || length <= 0 || data == null || data.length < length) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Range", "bytes=" + position + "-" + (position + length - 1));
            try (InputStream in = connection.getInputStream()) {
                int read = 0;
                while (read < length) {
                    int n = in.read(data, read, length - read);
                    if (n < 0) {
                        return null;
                    }
                    read += n;
                }
            }
            return EncryptHelper.readIndexFromBytes(data, 0);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
