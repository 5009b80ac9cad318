package com.raldebex.bpl.local.exo;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.raldebex.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.media4.EncryptedFileDataSource;
import app.player.cache.EncryptIndexProvider;

/**
 * ExoPlayer's source for the player: a local file that the index provider knows as encrypted is
 * read decrypted (EncryptedFileDataSource); everything else goes to ExoPlayer's DefaultDataSource
 * over the upstream source (file, content, asset, network).
 */
public class LocalDataSource implements DataSource, EncryptHelper {
    /** Appended to an encrypted file's path for its video and for its sound kept after the video. */
    public static final String ENCRYPT_VIDEO_SUFFIX = ".video";
    public static final String ENCRYPT_AUDIO_SUFFIX = ".audio";
    private final List<TransferListener> listeners = new ArrayList<>();
    private final DataSource defaultSource;
    @Nullable private EncryptIndexProvider encryptIndexProvider;
    @Nullable private DataSource current;
    @Nullable private EncryptedFileDataSource encrypted;
    @Nullable private Uri uri;
    private long bytesRemaining;
    @Nullable private DataSpec encryptedSpec;

    public LocalDataSource(Context context, DataSource upstream) {
        defaultSource = new DefaultDataSource(context, upstream);
    }

    public void setEncryptIndexProvider(@Nullable EncryptIndexProvider provider) {
        encryptIndexProvider = provider;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listeners.add(transferListener);
        defaultSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        EncryptIndex index = encryptIndexProvider != null ? encryptIndexProvider.getEncryptIndex() : null;
        String path = dataSpec.uri.getPath();
        boolean file = dataSpec.uri.getScheme() == null || "file".equals(dataSpec.uri.getScheme());
        if (index == null || !file || path == null) {
            current = defaultSource;
            return defaultSource.open(dataSpec);
        }
        for (TransferListener listener : listeners) {
            listener.onTransferInitializing(this, dataSpec, false);
        }
        boolean audio = path.endsWith(ENCRYPT_AUDIO_SUFFIX);
        if (audio || path.endsWith(ENCRYPT_VIDEO_SUFFIX)) {
            path = path.substring(0, path.lastIndexOf('.'));
        }
        EncryptedFileDataSource source = new EncryptedFileDataSource(audio);
        source.setEncryptIndex(index);
        source.open(path);
        source.skip(dataSpec.position);
        long available = source.available();
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? Math.min(dataSpec.length, available) : available;
        encrypted = source;
        encryptedSpec = dataSpec;
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, false);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (encrypted == null) {
            return current != null ? current.read(buffer, offset, length) : C.RESULT_END_OF_INPUT;
        }
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int read = encrypted.read(buffer, offset, (int) Math.min(length, bytesRemaining));
        if (read <= 0) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRemaining -= read;
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(this, encryptedSpec, false, read);
        }
        return read;
    }

    /** True while an encrypted file is open. */
    @Override
    public boolean isEncrypted() {
        return encrypted != null;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return current != null ? current.getUri() : uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return current != null ? current.getResponseHeaders() : Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (encrypted != null) {
            try {
                encrypted.close();
            } finally {
                encrypted = null;
                for (TransferListener listener : listeners) {
                    listener.onTransferEnd(this, encryptedSpec, false);
                }
                encryptedSpec = null;
            }
        } else if (current != null) {
            try {
                current.close();
            } finally {
                current = null;
            }
        }
    }
}
