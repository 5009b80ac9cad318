package com.raldebex.host;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import java.util.Map;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The decoders a phone has for the picture and sound of its videos. Robolectric's codec list
 * starts empty, so ExoPlayer would count every track as unplayable; each decoder added here hands
 * its input on as it is, and with the host's surfaces (PhoneSurfaceView) the player then gets the
 * video's size and frames. Robolectric's MediaCodecList reads the codecs once, at its first use,
 * so they are added before the app plays.
 */
public final class PhoneDecoders {
    /** The codecs every Android device decodes, by the name ffprobe gives them (its codec_name). */
    private static final Map<String, String> MIME_TYPES = Map.ofEntries(
            Map.entry("h264", MediaFormat.MIMETYPE_VIDEO_AVC), Map.entry("hevc", MediaFormat.MIMETYPE_VIDEO_HEVC),
            Map.entry("mpeg4", MediaFormat.MIMETYPE_VIDEO_MPEG4), Map.entry("h263", MediaFormat.MIMETYPE_VIDEO_H263),
            Map.entry("vp8", MediaFormat.MIMETYPE_VIDEO_VP8), Map.entry("vp9", MediaFormat.MIMETYPE_VIDEO_VP9),
            Map.entry("av1", MediaFormat.MIMETYPE_VIDEO_AV1), Map.entry("aac", MediaFormat.MIMETYPE_AUDIO_AAC));

    private PhoneDecoders() {}

    /** Gives the phone its decoder for the codec that ffprobe names (none for a codec that phones lack); once a codec. */
    public static void add(String codec) {
        String mime = MIME_TYPES.get(codec), name = "c2.android." + codec + ".decoder";
        if (mime == null) return;
        boolean video = mime.startsWith("video/");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(video ? MediaFormat.createVideoFormat(mime, 1920, 1080) : MediaFormat.createAudioFormat(mime, 48000, 2))
                        .setColorFormats(video ? new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null).build())
                .build());
        // Buffers that take a whole frame of a phone's video (the shadow codec's are 512 bytes).
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }
}
