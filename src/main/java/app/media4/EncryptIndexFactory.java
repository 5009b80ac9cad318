package app.media4;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.util4.TagResult;

import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads the index of an encrypted media file: TagDetector finds which tag the file carries and the
 * strategy for that tag parses it. A file without a tag has no index (null).
 */
final class EncryptIndexFactory {

    static boolean isEncryptedFile(String filePath) {
        return EncryptMarker.isEncryptedFile(filePath);
    }

    static EncryptIndex loadIndex(String filePath, boolean pureAudioMode, Context context) {
        return readIndexFromPath(filePath, context);
    }

    static boolean checkEncrypted(String path, Context context) {
        return readIndexFromPath(path, context) != null;
    }

    /**
     * The first bytes (up to len) of the audio part of an encrypted file, as hex text.
     */
    static String getCachePath(EncryptIndex index, File file, int len) {
        return readHeader(file, true, len);
    }

    /**
     * The first bytes (up to len) of the decrypted video part of an encrypted file, as hex text.
     */
    static String getTempPath(EncryptIndex index, File file, int len) {
        return readHeader(file, false, len);
    }

    static EncryptIndex readIndexFromSource(SeekableSource src) {
        if (src == null) {
            return null;
        }
        try {
            TagResult result = new TagDetector(src).detect();
            return result instanceof TagStrategy ? ((TagStrategy) result).parseFromAccess(src) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static EncryptIndex readIndexFromStream(InputStream src) {
        if (src == null) {
            return null;
        }
        try {
            TagResult result = new TagDetector(src).detect();
            return result instanceof TagStrategy ? ((TagStrategy) result).parseFromStream(src) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static EncryptIndex readIndexFromFile(RandomAccessFile src) {
        return src == null ? null : readIndexFromSource(new FileSource(src));
    }

    /**
     * A file path, or a content:// uri opened through the context.
     */
    static EncryptIndex readIndexFromPath(String path, Context context) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("content://")) {
            if (context == null) {
                return null;
            }
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                 FileInputStream in = pfd == null ? null : new FileInputStream(pfd.getFileDescriptor())) {
                return readIndexFromStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            return readIndexFromFile(raf);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The tail of a file (its last 524 bytes or more) held in memory from offset on.
     */
    static EncryptIndex readIndexFromBytes(byte[] src, int offset) {
        if (src == null || offset < 0 || offset > src.length) {
            return null;
        }
        return readIndexFromStream(new ByteArrayInputStream(src, offset, src.length - offset));
    }

    private static String readHeader(File file, boolean audio, int len) {
        EncryptedFileDataSource source = new EncryptedFileDataSource(audio);
        try {
            source.open(file.getAbsolutePath());
            source.skip(0);
            byte[] buffer = new byte[len];
            int read = 0;
            while (read < len) {
                int n = source.read(buffer, read, len - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            StringBuilder sb = new StringBuilder(read * 2);
            for (int i = 0; i < read; i++) {
                sb.append(String.format("%02x", buffer[i] & 0xFF));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A RandomAccessFile seen as a seekable source.
     */
    static final class FileSource implements SeekableSource {
        private final RandomAccessFile file;

        FileSource(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public void seek(long offset) throws IOException {
            file.seek(offset);
        }

        @Override
        public long length() throws IOException {
            return file.length();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return file.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return file.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }
}
