package app.media.track;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import app.media4.DecryptDataSource;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the streams of a media file (MediaExtractor) for the file-info panel: per stream its kind,
 * codec, profile, size, frame rate, sample rate, channels, bit rate and language. An encrypted
 * file is read through its index.
 */
public class MediaInfoParser {

    public List<TrackDescriptor> parse(Context context, Uri uri, EncryptIndex index) {
        List<TrackDescriptor> streams = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        RandomAccessFile file = null;
        try {
            if (index != null && uri.getPath() != null) {
                file = new RandomAccessFile(uri.getPath(), "r");
                extractor.setDataSource(new DecryptDataSource(index, file));
            } else {
                extractor.setDataSource(context, uri, null);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                streams.add(describe(extractor.getTrackFormat(i)));
            }
        } catch (IOException | RuntimeException e) {
            return streams;
        } finally {
            extractor.release();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return streams;
    }

    private static TrackDescriptor describe(MediaFormat format) {
        String mime = string(format, MediaFormat.KEY_MIME);
        String kind = mime == null ? null : mime.startsWith("video/") ? TrackDescriptor.TRACK_TYPE_VIDEO
                : mime.startsWith("audio/") ? TrackDescriptor.TRACK_TYPE_AUDIO : TrackDescriptor.TRACK_TYPE_SUBTITLE;
        String codec = mime == null ? null : mime.substring(mime.indexOf('/') + 1);
        int width = integer(format, MediaFormat.KEY_WIDTH);
        int height = integer(format, MediaFormat.KEY_HEIGHT);
        int bitrate = integer(format, MediaFormat.KEY_BIT_RATE);
        int profile = integer(format, MediaFormat.KEY_PROFILE);
        int channels = integer(format, MediaFormat.KEY_CHANNEL_COUNT);
        int frameRate = integer(format, MediaFormat.KEY_FRAME_RATE);
        // The panel shows: label as the kind, language as the codec, trackType as the bit rate,
        // encoding as the profile, extra as the channels and tag as the language.
        return new TrackDescriptor(string(format, MediaFormat.KEY_LANGUAGE), kind, mime, bitrate, -1, -1, codec,
                codec, bitrate, width, height, frameRate > 0 ? frameRate : -1.0f, channels, -1.0f, null,
                integer(format, MediaFormat.KEY_SAMPLE_RATE), -1, integer(format, MediaFormat.KEY_MAX_INPUT_SIZE),
                null, null, null, -1, profile > 0 ? String.valueOf(profile) : null,
                channels > 0 ? String.valueOf(channels) : null);
    }

    private static String string(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getString(key) : null;
    }

    private static int integer(MediaFormat format, String key) {
        try {
            return format.containsKey(key) ? format.getInteger(key) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
