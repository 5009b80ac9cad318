/*
 * Mostly final description of one media track, plus a rotation and a derived resolution string.
 * fromFormat builds it from an ExoPlayer Format and optional TrackMetadata, with the track type
 * taken from MimeTypes.getTrackType on the sample MIME type. createVideo, createAudio and
 * createSubtitle pass a kind string and codec text from EncryptHelper to create, which passes -1
 * or null for many constructor parameters.
 */
package app.media.track;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.util.MimeTypes;

import metadata.TrackMetadata;

public class TrackDescriptor {
    public final int trackType;
    public final String tag;

    public final String label;
    public final String mimeType;
    public final long bitrate;
    public final long peakBitrate;
    public final long averageBitrate;
    public final String codecs;
    public final String language;
    /**
     * Kind strings passed to create by the factory methods.
     */
    static final String TRACK_TYPE_VIDEO = "video";
    static final String TRACK_TYPE_AUDIO = "audio";
    static final String TRACK_TYPE_SUBTITLE = "subtitle";
    public final int width;
    public final int height;
    public final float frameRate;

    /**
     * Not final: derived in the constructor, and null unless width and height are both positive.
     */
    public String resolution;

    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final int channelLayout;

    public final ColorMetadata colorInfo;

    public final String encoding;
    public final String extra;
    public final int maxInputSize;
    public final String roleTag;
    public final String sampleInfo;
    public final String title;

    /** Clockwise degrees the video must be turned to show upright (video tracks from a Format). */
    public int rotation;

    public TrackDescriptor(String tag, String label, String mimeType, long bitrate, long peakBitrate, long averageBitrate, String codecs, String language, int trackType, int width, int height, float frameRate, int channelCount, float sampleRate, ColorMetadata colorInfo, int pcmEncoding, int channelLayout, int maxInputSize, String sampleInfo, String extra, String title, int maxInputSizeCopy, String encoding, String extraInfo) {
        this.tag = tag;
        this.label = label;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.peakBitrate = peakBitrate;
        this.averageBitrate = averageBitrate;
        this.codecs = codecs;
        this.language = language;
        this.trackType = trackType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.colorInfo = colorInfo;
        this.sampleRate = pcmEncoding;
        this.pcmEncoding = channelLayout;
        this.maxInputSize = maxInputSize;
        this.roleTag = sampleInfo;
        this.sampleInfo = extra;
        this.title = title;
        this.channelLayout = maxInputSizeCopy;
        this.encoding = encoding;
        StringBuilder sb = new StringBuilder();
        // Example: width 1920 and height 1080 give "1920x1080"; width 0 or height -1 gives null.
        if (width > 0 && height > 0) {
            sb.append(width).append("x").append(height);
        }
        this.resolution = width > 0 && height > 0 ? sb.toString() : null;
        this.extra = extraInfo;
    }

    public static TrackDescriptor createVideo(int trackType, String tag, int width, int height, int bitrate, float frameRate, int channelCount, String roleTag) {
        // Codec text comes from EncryptHelper.getVideoCodecs, using the tag and the channelCount
        // argument.
        return create(trackType, TRACK_TYPE_VIDEO, tag, width, height, bitrate, frameRate, EncryptHelper.getVideoCodecs(tag, channelCount), roleTag, -1, -1, -1, null, null);
    }

    public static TrackDescriptor createAudio(int trackType, String tag, int pcmEncoding, int bitrate, int channelCount, String extra, int averageBitrate, String language) {
        return create(trackType, TRACK_TYPE_AUDIO, tag, -1, -1, channelCount, -1.0f, EncryptHelper.getAudioCodecs(tag, averageBitrate), language, -1, pcmEncoding, bitrate, EncryptHelper.toDisplayString(bitrate), extra);
    }

    public static TrackDescriptor createSubtitle(int trackType, String tag, int bitrate, String language, String extra) {
        return create(trackType, TRACK_TYPE_SUBTITLE, tag, -1, -1, bitrate, -1.0f, null, language, -1, -1, -1, null, extra);
    }

    public static TrackDescriptor fromFormat(Format format, TrackMetadata metadata) {
        // A null Format yields null. A null metadata leaves label and description empty and passes
        // -1 as the metadata id.
        if (format == null) {
            return null;
        } else {
            String label = "";
            String description = "";
            if (metadata != null) {
                // Null values inside metadata become empty strings, so the constructor never gets
                // null for these two.
                description = metadata.getDescription() != null ? metadata.getDescription() : "";
                label = metadata.getLabel() != null ? metadata.getLabel() : "";
            }
            TrackDescriptor descriptor = new TrackDescriptor(format.id, format.label, format.sampleMimeType, (long) format.bitrate, (long) format.peakBitrate, (long) format.averageBitrate, format.codecs, format.language, MimeTypes.getTrackType(format.sampleMimeType), format.width, format.height, format.frameRate, format.channelCount, format.sampleRate, ColorMetadata.fromColorInfo(format.colorInfo), format.sampleRate, format.pcmEncoding, format.maxInputSize, format.containerMimeType, description, label, metadata != null ? metadata.getId() : -1, null, null);
            // Rotation is not a constructor parameter, so it is set after construction and only on
            // this path; the factory methods leave it at 0.
            descriptor.rotation = format.rotationDegrees;
            return descriptor;
        }
    }

    public static TrackDescriptor create(int trackType, String tag, String mimeType, int bitrate, int averageBitrate, int width, float pcmEncoding, String sampleRate, String sampleTime, int height, int frameRate, int channelCount, String channelLayout, String extra) {
        // trackType becomes the constructor's tag through String.valueOf and the tag becomes the
        // label, while mimeType and the three bitrates are always null and -1.
        return new TrackDescriptor(String.valueOf(trackType), tag, null, -1, -1, -1, mimeType, sampleTime, width, bitrate, averageBitrate, pcmEncoding, height, -1.0f, null, channelCount, frameRate, -1, extra, null, null, -1, sampleRate, channelLayout);
    }
}
