package com.google.android.exoplayer2.extractor.mp4;

import com.raldebex.bpl.common.MediaExtractor2;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's Mp4Extractor as the factory's extractor; the player's demuxer is kept for the calls that read it. */
public final class Mp4PlayerExtractor extends ForwardingExtractor {
    public final MediaExtractor2 demuxer;

    public Mp4PlayerExtractor(int flags, MediaExtractor2 demuxer) {
        super(new Mp4Extractor(flags));
        this.demuxer = demuxer;
    }
}
