/*
 * Plain mutable record describing one stream's format: codec identifiers, video size, frame rate
 * and colour fields, audio channel and sample layout, codec private and extra data, language,
 * bitrate and delays. Nothing is validated. Every field defaults to zero or null except
 * rotationDegrees, which starts at -1 rather than 0.
 */
package com.raldebex.bpl.common;

import androidx.annotation.Nullable;

import java.util.List;

public class FormatMetadata {
    public String name;
    public String codecs;
    public int id;
    public String sampleMimeType;
    public int disposition;
    public float frameRate;
    public int width;
    public int height;
    public int rotationDegrees = -1;
    public float defaultSampleDurationMs;
    public float pixelWidthHeightRatio;
    public int colorSpace;
    public int colorRange;
    public int colorTransfer;
    public int stereoMode;
    public byte[] privateData;
    public byte[] extraData;
    /**
     * extraSize and privateSize are kept apart from the arrays and are never checked against their
     * lengths.
     */
    public int extraSize;
    public int channelCount;
    public int sampleRate;
    public int audioBitDepth;
    public int blockAlign;

    public int frameSize;

    public int privateSize;
    public int pcmEncoding;
    public int profile;
    public int level;
    @Nullable
    public String language;
    public int codecTag;
    public int missCodec;

    public long seekPreroll;
    public long bitrate;
    public long subsampleOffsetUs;
    public int videoDelay;
    public long audioDelay;
    public List<byte[]> initializationData;

    public int index;
}
