/*
 * Writes the audio of a video file to resultPath by one of three routes, chosen in detachAudio. It
 * can copy a raw audio block located by an EncryptIndex, demux an encrypted file through a
 * decrypting source or a local proxy, or demux a plain file with MediaExtractor. Both demux routes
 * end in detachFromExtractor, which copies the first audio track's samples into an MPEG-4 file
 * through MediaMuxer. run wraps detachAudio with start and result reports, and release may be
 * called from another thread to stop the copy. Codes are 1 for success, -1 for bad paths, files or
 * incomplete data, -2 for no audio track and -3 for exceptions.
 */
package app.audio3;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import app.media4.DecryptDataSource;
import app.media4.EncryptHelper;
import app.play.FileUtils;
import app.proxy.LocalProxyServer;
import app.util2.IoUtils;
import app.util.Logger2;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

@TargetApi(18)
public class AudioTrackExtractor {
    /**
     * The tag uses AudioDetacher's simple name, so this class logs under that name.
     */
    public static final String TAG = AudioDetacher.class.getSimpleName();
    public String videoPath;
    public String resultPath;
    public ProgressListener progressCallback;

    /**
     * Set once the input checks pass; elapsed times in results are measured from it, and earlier
     * failures report 0.
     */
    public long startTime;

    public MediaExtractor extractor;
    /**
     * Format of the selected audio track, kept so run can pass it to reportDetachFormat; only the
     * demux routes set it.
     */
    public MediaFormat format;
    public MediaMuxer muxer;

    /**
     * Written by release, possibly on another thread, and polled once per sample by the copy loop,
     * which stops when it turns true.
     */
    public volatile boolean stopped;

    public AudioTrackExtractor(String videoPath, String resultPath, ProgressListener callback) {
        this.videoPath = videoPath;
        this.resultPath = resultPath;
        this.progressCallback = callback;
    }

    public final AudioDetachResult detachAudio() {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(resultPath)) {
            return new AudioDetachResult(-1,"File path empty! videoPath=" + videoPath + ",resultPath=" + resultPath,0);
        }
        File file = new File(videoPath);
        // Files shorter than 1024 bytes are rejected as if they did not exist.
        if (!file.exists() || file.length() < 1024) {
            return new AudioDetachResult(-1,"Source file not exists! videoPath=" + videoPath + ",resultPath=" + resultPath + ",file_length=" + file.length(),0);
        }
        File fileOutput = new File(resultPath);
        // The old output is deleted first because createNewFile returns false for an existing
        // file, which would be reported as a failure.
        if (fileOutput.exists()) {
            fileOutput.delete();
        }
        boolean created = false;
        try {
            created = fileOutput.createNewFile();
        } catch (IOException e) {
            return new AudioDetachResult(-1,"Create New File exception! resultPath=" + resultPath + ",exception=" + Logger2.getStackTraceString(e),0);
        }
        if (!created) {
            return new AudioDetachResult(-1,"Create New File fail! resultPath=" + resultPath,0);
        }

        Logger2.debug(TAG, "Audio detach start...");

        startTime = System.currentTimeMillis();
        EncryptIndex index = EncryptHelper.readIndexFromPath(videoPath, null);
        // An index whose audio block is over 1024 bytes is copied directly. Any other index goes
        // through detachFromEncrypted, and no index means the file is demuxed as it is.
        if (index != null && index.getAudioAddLen() > 1024) {
            return detachFromIndex(index, fileOutput);
        } else if (index != null) {
            return detachFromEncrypted(index);
        } else {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                if (extractor != null) {
                    extractor.release();
                    extractor = null;
                }
                Logger2.debug(TAG, "Audio detach fail width exception!");
                return new AudioDetachResult(-3,Logger2.getStackTraceString(e),0);
            }
            return detachFromExtractor();
        }
    }

    /**
     * Copies getAudioAddLen() bytes starting at getEncryptVideoLen() plus getVideoLen() straight
     * into the output, with no muxing.
     */
    public final AudioDetachResult detachFromIndex(EncryptIndex index, File file) {
        RandomAccessFile in = null;
        FileOutputStream fos = null;
        long start = index.getEncryptVideoLen() + index.getVideoLen();
        try {
            in = new RandomAccessFile(videoPath, "r");
            // A file too short for the whole block is rejected before any output is written; for
            // example, start 5,000,000 with a 300,000-byte block needs at least 5,300,000 bytes.
            if (in.length() < start + index.getAudioAddLen()) {
                return new AudioDetachResult(-1,"File is incomplete! file_length=" + in.length(),0);
            }
            in.seek(start);
            fos = new FileOutputStream(file);
            byte[] tmp = new byte[10240];
            int len;
            int count = 0;
            while (count < index.getAudioAddLen()) {
                int size = index.getAudioAddLen() - count;
                int needRead = size < tmp.length ? size : tmp.length;
                len = in.read(tmp, 0, needRead);
                // Stops at end of file, so a truncated source ends the loop with a partial copy
                // instead of spinning.
                if (len < 0) break;
                count += len;
                fos.write(tmp, 0, len);
            }
            fos.flush();
            return new AudioDetachResult(1,"Success! videoPath=" + videoPath + ",resultPath=" + resultPath,System.currentTimeMillis() - startTime);
        } catch (IOException e) {
            return new AudioDetachResult(-3,Logger2.getStackTraceString(e),0);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fos);
        }
    }

    public final AudioDetachResult detachFromEncrypted(EncryptIndex index) {
        RandomAccessFile in = null;
        extractor = new MediaExtractor();
        try {
            // MediaExtractor.setDataSource(MediaDataSource) exists only from API 23. Below that,
            // the extractor reads a local proxy URL after the proxy server is started; from 23 on,
            // a DecryptDataSource reads the file using the index.
            if (Build.VERSION.SDK_INT < 23) {
                String proxyUrl = FileUtils.getProxyUrl(videoPath, false);
                LocalProxyServer.getInstance().start();
                extractor.setDataSource(proxyUrl);
            } else {
                in = new RandomAccessFile(videoPath, "r");
                DecryptDataSource ds = new DecryptDataSource(index, in);
                extractor.setDataSource(ds);
            }
            return detachFromExtractor();
        } catch (IOException e) {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            Logger2.debug(TAG, "Audio detach fail width exception!");
            return new AudioDetachResult(-3,Logger2.getStackTraceString(e),0);
        } finally {
            // The file is closed only after detachFromExtractor has finished reading through the
            // data source.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Synchronized with release, so the muxer and extractor cannot be freed while samples are
     * being copied.
     */
    public final synchronized AudioDetachResult detachFromExtractor() {
        try {
            int trackIndex = -1;
            boolean hasAudio = false;
            // Only the first track whose MIME type starts with audio/ is used.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    trackIndex = i;
                    hasAudio = true;
                    break;
                }
            }
            if (hasAudio) {
                extractor.selectTrack(trackIndex);
                muxer = new MediaMuxer(resultPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                format = extractor.getTrackFormat(trackIndex);
                long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                // The track is added before muxer.start because MediaMuxer accepts no new tracks
                // once started.
                int addTrackIndex = muxer.addTrack(format);
                muxer.start();
                // The buffer is sized from the track's max input size so each sample fits; a track
                // that gives none gets 1 MB.
                ByteBuffer byteBuffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024);
                MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
                int count = 0;
                while (true) {
                    if (stopped) {
                        break;
                    }
                    int sampleSize = extractor.readSampleData(byteBuffer, 0);
                    if (sampleSize < 0) {
                        break;
                    }
                    // Samples before the first sync sample are skipped, so the output begins on a
                    // sample that decodes on its own.
                    if (count == 0 && extractor.getSampleFlags() != MediaExtractor.SAMPLE_FLAG_SYNC) {
                        extractor.advance();
                        continue;
                    }
                    count++;
                    audioBufferInfo.size = sampleSize;
                    audioBufferInfo.flags = extractor.getSampleFlags();
                    audioBufferInfo.offset = 0;
                    long t = extractor.getSampleTime();
                    audioBufferInfo.presentationTimeUs = t;

                    if (progressCallback != null) {
                        // Progress is a fraction of the duration; for example, 2,500,000 us of
                        // 10,000,000 gives 0.25. With no duration, the raw time in microseconds is
                        // sent.
                        float prog = t;
                        if (durationUs > 0) {
                            prog = t * 1.0f / durationUs;
                        }
                        progressCallback.onProgress(prog, durationUs);
                    }
                    muxer.writeSampleData(addTrackIndex, byteBuffer, audioBufferInfo);
                    extractor.advance();
                }
                Logger2.debug(TAG, "Audio detach success! count=" + count);
                return new AudioDetachResult(1,"Success! videoPath=" + videoPath + ",resultPath=" + resultPath,System.currentTimeMillis() - startTime);
            } else {
                Logger2.debug(TAG, "Audio detach no audio track!");
                return new AudioDetachResult(-2,"No audio track!",System.currentTimeMillis() - startTime);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "Audio detach fail width exception!");
            return new AudioDetachResult(-3,Logger2.getStackTraceString(e),System.currentTimeMillis() - startTime);
        } catch (NoClassDefFoundError e) {
            Logger2.debug(TAG, "Audio detach fail width exception!");
            return new AudioDetachResult(-3,Logger2.getStackTraceString(e),System.currentTimeMillis() - startTime);
        } finally {
            // stop track.
            if (muxer != null) {
                // Release failures are only printed, so the extractor is still released and the
                // result already chosen is returned.
                try {
                    muxer.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                muxer = null;
            }
            // release everything we grabbed.
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                extractor = null;
            }
        }
    }

    /**
     * stopped is set before taking the lock, so a running copy loop exits after its current sample
     * and frees the lock. Anything still held is then released and nulled.
     */
    public void release() {
        stopped = true;
        synchronized (this) {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                muxer = null;
            }
            // release everything we grabbed.
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                extractor = null;
            }
        }
    }

    /**
     * reportDetachFormat gets stopped, so a cancelled run can be told apart from a finished one.
     */
    public AudioDetachResult run(Context context) {
        ConvertEvents.reportDetachStart(videoPath, resultPath, context, 1);
        AudioDetachResult detachResult = detachAudio();
        ConvertEvents.reportDetachFormat(detachResult, format, videoPath, resultPath, context.getApplicationContext(), stopped, 1);
        return detachResult;
    }
}
