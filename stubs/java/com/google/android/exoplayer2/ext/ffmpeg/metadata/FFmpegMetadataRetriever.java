// Stand-in for the native FFmpeg metadata retriever of the app's FFmpeg extension (JNI, not served
// by any registry): plain files are handed on to the platform's MediaMetadataRetriever; encrypted
// files fail, as their decryption lives in the missing native library.
package com.google.android.exoplayer2.ext.ffmpeg.metadata;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import ffmpeg.FrameRetriever;

public final class FFmpegMetadataRetriever implements FrameRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /** Packs the low bytes of key, type and version into bits 16-23, 8-15 and 0-7. */
    public static long concatKey(int type, int key, int version) {
        return ((long) (key & 0xff) << 16) | ((type & 0xff) << 8) | (version & 0xff);
    }

    @Override
    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, long encryptVideoLen, long videoLen, int audioAddLen, long key) {
        throw new IllegalStateException("native ffmpeg library not loaded");
    }

    /** Keys: video_width, video_height, rotate, duration (ms). */
    @Override
    public String extractMetadata(String key) {
        switch (key) {
            case "video_width": return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "video_height": return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            case "rotate": return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            case "duration": return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            default: return null;
        }
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, option, width, height);
    }

    @Override
    public void destroy() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
