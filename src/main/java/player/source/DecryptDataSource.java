/*
 * MediaStream that reads a local file, through DecryptAccessDataSource, or a DownloadUrl, through
 * DownloadSourceWrapper, via an EncryptedStreamDataSource. open builds that cipher stream, skips
 * to the current position, and reports the remaining size, path and name. read then pulls through
 * the cipher stream within getLength(), and close closes it. open must run before read, or read
 * throws IllegalStateException.
 */
package player.source;

import com.raldebex.dl.decrypt.DecryptException;
import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.stream.MediaStream;
import com.raldebex.library.encrypt.DecryptAccessDataSource;
import com.raldebex.library.encrypt.EncryptDataSource;

import app.download.FileUtils;
import app.download4.DownloadMetadataStore;
import app.download4.TaskKeyProvider;
import app.download5.DownloadUrl;
import app.media4.EncryptedStreamDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class DecryptDataSource extends MediaStream {

    public final EncryptDataSource source;
    public final DownloadUrl downloadUrl;

    public EncryptedStreamDataSource cipherStream;

    public long bytesRead;


    public DecryptDataSource(String taskKey, File file, long offset, long size) throws FileNotFoundException {
        super(taskKey, file.getAbsolutePath(), offset, size);

        // A null here marks the local-file case, so open takes the name from the MIME guess.
        downloadUrl = null;

        source = new DecryptAccessDataSource(file, "r");
    }

    public DecryptDataSource(DownloadUrl downloadUrl, long offset, long size, boolean verifyMd5, boolean verifyAfterReceived, long timeMaxCost, boolean useReadThread) throws DownloadException {
        super(TaskKeyProvider.INSTANCE.getTaskKey(downloadUrl), downloadUrl.getUrl(), offset, size);

        this.downloadUrl = downloadUrl;

        source = new DownloadSourceWrapper(downloadUrl, verifyMd5, verifyAfterReceived, timeMaxCost, useReadThread);
    }

    @Override
    public MediaStream.StreamResponse open() throws DecryptException {
        cipherStream = new EncryptedStreamDataSource(false);
        try {
            cipherStream.setStream(source);
            // Skips getPosition() bytes so the first read starts there; an IOException becomes a
            // DecryptException.
            cipherStream.skip(getPosition());
        } catch (IOException e) {
            throw new DecryptException(e);
        }

        if (cipherStream == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // Remaining size after the skip, e.g. a 10,000-byte stream at position 4,000 reports
        // 6,000.
        long size = cipherStream.getLength() - getPosition();

        boolean supportPartial = true;

        String path = getUrl();
        String name;

        // The metadata lookup runs only when downloadUrl is non-null. Otherwise, or when the
        // lookup returns null, the MIME guess for the URL is used.
        if (downloadUrl == null || (name = DownloadMetadataStore.INSTANCE.getFileName(downloadUrl)) == null) {
            name = FileUtils.INSTANCE.guessMimeType(getUrl());
        }
        return new MediaStream.StreamResponse(size, supportPartial, path, name);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DecryptException {
        // A length of -1 means unbounded; otherwise, reaching it returns -1 as end of stream.
        if (getLength() != -1L && bytesRead >= getLength()) {
            return -1;
        }

        if (getLength() != -1L) {
            // Clamps the last read, e.g. a request for 8,192 bytes with 1,000 left reads at most
            // 1,000.
            length = (int) Math.min(length, getLength() - bytesRead);
        }

        if (cipherStream == null) {
            throw new IllegalStateException("Required value was null.");
        }

        try {
            int size = cipherStream.read(buffer, offset, length);
            bytesRead += size;
            return size;
        } catch (IOException e) {
            throw new DecryptException(e);
        }
    }

    @Override
    public void close() throws DecryptException {
        // Does nothing if open never ran.
        if (cipherStream != null) {
            try {
                cipherStream.close();
            } catch (IOException e) {
                throw new DecryptException(e);
            }
        }
    }

    @Override
    public String getName() {
        return "DecryptVideoDataSource";
    }
}
