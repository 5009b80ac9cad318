package probe;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.media4.DecryptDataSource;

/**
 * Reads a local media file's streams (MediaExtractor; an encrypted file through its index) into a
 * ProbeResult.
 */
public final class MediaProber {

    public static boolean isEnabled() {
        return true;
    }

    /** The probe of a local file, or null when it cannot be read. */
    public static ProbeResult probe(String path, EncryptIndex index) {
        if (path == null) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        if (!file.isFile()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        RandomAccessFile input = null;
        try {
            if (index != null) {
                input = new RandomAccessFile(file, "r");
                extractor.setDataSource(new DecryptDataSource(index, input));
            } else {
                extractor.setDataSource(file.getAbsolutePath());
            }
            String videoCodec = null;
            String audioCodec = null;
            String mime = null;
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String trackMime = format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : null;
                if (trackMime == null) {
                    continue;
                }
                if (mime == null) {
                    mime = trackMime;
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                String codec = trackMime.substring(trackMime.indexOf('/') + 1);
                if (videoCodec == null && trackMime.startsWith("video/")) {
                    videoCodec = codec;
                } else if (audioCodec == null && trackMime.startsWith("audio/")) {
                    audioCodec = codec;
                }
            }
            return new ProbeResult(mime, durationUs, file.length(), videoCodec, audioCodec);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            extractor.release();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private MediaProber() {
    }
}
