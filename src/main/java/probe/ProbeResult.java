package probe;

import android.media.MediaFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * What MediaProber read from a media file: the container's MIME type, duration and size, and the
 * codecs of its first video and audio streams.
 */
public class ProbeResult {
    private final Map<String, Object> values = new HashMap<>();
    private final String videoCodec;
    private final String audioCodec;
    private final long fileSize;

    public ProbeResult(String mimeType, long durationUs, long fileSize, String videoCodec, String audioCodec) {
        values.put(MediaFormat.KEY_MIME, mimeType);
        values.put(MediaFormat.KEY_DURATION, durationUs);
        this.fileSize = fileSize;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
    }

    public String getMimeType() {
        return getString(MediaFormat.KEY_MIME);
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    /** The audio codec's short name (eac3, truehd, aac …), which audio extraction decides by. */
    public String getCodecName() {
        return audioCodec;
    }

    public String getFileSize() {
        return String.valueOf(fileSize);
    }

    /** The duration in milliseconds. */
    public String getDuration() {
        return String.valueOf(getLong(MediaFormat.KEY_DURATION) / 1000);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    @Override
    public String toString() {
        return "ProbeResult{mime=" + getMimeType() + ", video=" + videoCodec + ", audio=" + audioCodec
                + ", size=" + fileSize + ", durationUs=" + getLong(MediaFormat.KEY_DURATION) + '}';
    }
}
