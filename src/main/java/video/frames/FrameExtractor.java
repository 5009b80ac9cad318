/*
 * Reads single compressed video samples at requested times from a local file through
 * MediaExtractor. The constructor opens the file and picks a data source: the plain path, a
 * DecryptDataSource over the open file for encrypted media where possible, or else a proxy path.
 * It then selects the first video track. Each readSample seeks to the buffer's timestamp and
 * copies one sample into the buffer's data, and release closes the file and the extractor.
 */
package video.frames;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.raldebex.library.encrypt.EncryptIndex;

import app.media4.DecryptDataSource;
import app.util.DeviceUtils2;
import app.util.Logger2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FrameExtractor {
    public static final byte[] NAL_START_CODE = new byte[]{0, 0, 0, 1};
    public byte[] sampleBuffer;
    public EncryptIndex encryptIndex;
    public RandomAccessFile file;
    public MediaExtractor extractor;

    public FrameExtractor(u3.PlayerExtension source, String path, boolean encrypted, EncryptIndex encryptIndex, String proxyPath) {
        // A null or empty path leaves file and extractor null, so every readSample returns -3.
        if (path != null && !path.isEmpty()) {
            this.encryptIndex = encryptIndex;

            try {
                // If the file cannot be opened, file stays null and readSample returns -3, even
                // when the extractor was set up from the path.
                this.file = new RandomAccessFile(path, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                this.sampleBuffer = new byte[131072];
            } catch (OutOfMemoryError e) {
                Logger2.error("QT_FrameExtractor", "malloc memory error=" + e.toString());
                // Returning here skips initMediaExtractor and leaves extractor null.
                return;
            }

            this.initMediaExtractor(encrypted, path, proxyPath);
        }
    }

    public int readSample(DecoderInputBuffer buffer, boolean formatRequired) {
        // Returns -3 when the buffer or its data is missing or the file is not open; otherwise it
        // returns whatever seekAndRead yields.
        if (buffer != null && buffer.data != null && this.file != null) {
            return this.seekAndRead(buffer);
        } else {
            return -3;
        }
    }

    public void release() {

        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
                Logger2.error("QT_FrameExtractor", "close error=" + e.toString());
            }
        }

        if (this.extractor != null && Build.VERSION.SDK_INT >= 16) {
            this.extractor.release();
        }

    }

    @TargetApi(16)
    public final int seekAndRead(DecoderInputBuffer buffer) {
        if (this.extractor == null) {
            // 0 means no sample was read; the decoder treats any size at or below zero the same
            // way.
            return 0;
        } else {
            try {
                // 2 = SEEK_TO_CLOSEST_SYNC
                this.extractor.seekTo(buffer.timeUs, 2);
                // readSampleData returns the byte count, or -1 once no samples remain, and that
                // value is passed back unchanged.
                int size = this.extractor.readSampleData(buffer.data, 0);
                if (size > 0) {
                    // Advancing only after a positive read keeps a failed read from moving the
                    // cursor; the next call seeks again regardless.
                    this.extractor.advance();
                }

                return size;
            } catch (Exception e) {
                Logger2.error("QT_FrameExtractor", "seek error=" + e.toString());
                return 0;
            }
        }
    }

    public void prepare() {
    }

    @TargetApi(16)
    public final void initMediaExtractor(boolean encrypted, String path, String proxyPath) {
        Logger2.info("QT_FrameExtractor", "initMediaExtractor uriPath=" + path);

        try {
            this.extractor = new MediaExtractor();
            if (encrypted) {
                // The decrypting source needs API 23, where MediaExtractor accepts a
                // MediaDataSource, along with an open file and an encrypt index. If any of these
                // is missing, or the device check matches, the proxy path is used instead.
                if (this.encryptIndex != null && Build.VERSION.SDK_INT >= 23 && this.file != null && !isAffectedVivoDevice()) {
                    Logger2.info("QT_FrameExtractor", "encrypted video, use decryptMediaSource...");
                    DecryptDataSource dataSource = new DecryptDataSource(this.encryptIndex, this.file);
                    this.extractor.setDataSource(dataSource);
                } else {
                    Logger2.info("QT_FrameExtractor", "encrypted video, use localHttpProxy...");
                    this.extractor.setDataSource(proxyPath);
                }
            } else {
                Logger2.info("QT_FrameExtractor", "normal video, use normal path...");
                this.extractor.setDataSource(path);
            }

            // Only the first track whose mime starts with video/ is selected; if there is none, no
            // track is selected.
            for (int track = 0; track < this.extractor.getTrackCount(); ++track) {
                MediaFormat trackFormat = this.extractor.getTrackFormat(track);
                String mime = trackFormat.getString("mime");
                if (mime != null && mime.startsWith("video/")) {
                    this.extractor.selectTrack(track);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged, so extractor may exist with no data source or no
            // track selected.
            Logger2.error("QT_FrameExtractor", "mediaExtractor setDataSource error=" + e.toString());
        }

    }

    // vivo devices on API 23-25 fall back to the local proxy instead of the decrypting data source
    public static boolean isAffectedVivoDevice() {
        String brand = DeviceUtils2.getBrand();
        String lowerBrand;
        // A null or empty brand becomes an empty string, which never matches.
        if (!TextUtils.isEmpty(brand)) {
            lowerBrand = brand.toLowerCase();
        } else {
            lowerBrand = "";
        }

        return lowerBrand.contains("vivo") && Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 25;
    }
}
