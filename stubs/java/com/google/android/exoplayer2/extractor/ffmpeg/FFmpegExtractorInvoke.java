/*
 * Stand-in for the FFmpeg demuxer of the app's modified ExoPlayer (a JNI binding to a native
 * FFmpeg build that no registry serves). The native library is not on this host, so opening a
 * source fails with FFmpegException, as it does on a device whose library failed to load, and the
 * player goes on without the demuxer's metadata.
 */
package com.google.android.exoplayer2.extractor.ffmpeg;

import com.raldebex.bpl.common.FFmpegExtractorCheckpoint;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.TrackMetadata;

import java.util.List;

public class FFmpegExtractorInvoke {

    public static class FFmpegException extends Exception {
        public FFmpegException(String message) {
            super(message);
        }
    }

    private static FFmpegException unavailable() {
        return new FFmpegException("native FFmpeg demuxer not available");
    }

    /** Opens a plain source. */
    public void open(String path, FFmpegExtractorCheckpoint checkpoint) throws FFmpegException {
        throw unavailable();
    }

    /** Opens an encrypted source with its lengths and packed decrypt settings. */
    public void openEncrypted(String path, long encryptVideoLen, long videoLen, long audioAddLen, long encryptConfig,
            FFmpegExtractorCheckpoint checkpoint) throws FFmpegException {
        throw unavailable();
    }

    public String getTrackInfoText() throws FFmpegException {
        throw unavailable();
    }

    public String getTrackInfoJson() throws FFmpegException {
        throw unavailable();
    }

    public List<FormatMetadata> getFormats() throws FFmpegException {
        throw unavailable();
    }

    public Object getCues(int trackIndex, boolean all) throws FFmpegException {
        throw unavailable();
    }

    public Object getAllSeekIndexes() throws FFmpegException {
        throw unavailable();
    }

    public Object getSeekIndex() throws FFmpegException {
        throw unavailable();
    }

    public Object getCustomMetadata(int trackIndex) throws FFmpegException {
        throw unavailable();
    }

    public List<TrackMetadata> getTracks() throws FFmpegException {
        throw unavailable();
    }

    /** Closes the native demuxer; nothing is open here. */
    public void close() {
    }
}
