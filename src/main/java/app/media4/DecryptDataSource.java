package app.media4;

import android.media.MediaDataSource;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An encrypted file handed to MediaExtractor / MediaMetadataRetriever (API 23+) as its original,
 * decrypted bytes. The caller owns and closes the file.
 */
public class DecryptDataSource extends MediaDataSource {

    public final EncryptedFileDataSource source;

    public DecryptDataSource(EncryptIndex index, RandomAccessFile file) {
        source = new EncryptedFileDataSource(false);
        source.setEncryptIndex(index);
        source.file = file;
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (position >= getSize()) {
            return -1;
        }
        source.skip(position);
        int read = source.read(buffer, offset, size);
        return read == 0 && size > 0 ? -1 : read;
    }

    @Override
    public long getSize() {
        return source.getLength();
    }

    @Override
    public void close() {
    }
}
