package ffmpeg;

import android.graphics.Bitmap;

/**
 * Reads frames of a video file through ffmpeg: the type of the ffmpeg extension's metadata
 * retriever, which VideoThumbnailer loads by name when the system retriever gives no frame.
 */
public interface FrameRetriever {
    void setDataSource(String path);

    /** An encrypted file: the lengths and the packed key of its encryption index. */
    void setDataSource(String path, long encryptVideoLen, long videoLen, int audioAddLen, long key);

    /** A metadata value by ffmpeg's key (video_width, video_height, rotate, duration), or null. */
    String extractMetadata(String key);

    Bitmap getFrameAtTime(long timeUs, int option);

    Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height);

    void destroy();
}
