package video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * One seek-bar frame of a video that Glide loads (ByteBufferModelLoader): the picture at
 * timeMillis, scaled to fit width x height. Equal models share Glide's cache entry.
 */
public final class VideoIndexModel {
    public final String videoPath;
    public final long timeMillis;
    public final int position;
    public final String sessionTag;
    public final int width;
    public final int height;

    public VideoIndexModel(String videoPath, long timeMillis, int position, String sessionTag, int width, int height) {
        this.videoPath = videoPath;
        this.timeMillis = timeMillis;
        this.position = position;
        this.sessionTag = sessionTag;
        this.width = width;
        this.height = height;
    }

    /** The frame as JPEG bytes; empty when the file gives no frame at that time. */
    public byte[] getData() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getScaledFrameAtTime(timeMillis * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
            if (frame == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (RuntimeException e) {
            return new byte[0];
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoIndexModel)) return false;
        VideoIndexModel that = (VideoIndexModel) o;
        return timeMillis == that.timeMillis && width == that.width && height == that.height
                && Objects.equals(videoPath, that.videoPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(videoPath, timeMillis, width, height);
    }
}
