package com.google.android.exoplayer2.extractor.avi;

import com.raldebex.bpl.common.MediaExtractor2;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's AviExtractor as the factory's extractor; the player's demuxer is kept for the calls that read it. */
public final class AviPlayerExtractor extends ForwardingExtractor {
    public final MediaExtractor2 demuxer;

    public AviPlayerExtractor(MediaExtractor2 demuxer) {
        super(new AviExtractor());
        this.demuxer = demuxer;
    }
}
