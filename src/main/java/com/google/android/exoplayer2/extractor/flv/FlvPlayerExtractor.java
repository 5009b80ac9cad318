package com.google.android.exoplayer2.extractor.flv;


import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's FlvExtractor as the factory's extractor. */
public final class FlvPlayerExtractor extends ForwardingExtractor {

    public FlvPlayerExtractor() {
        super(new FlvExtractor());
    }
}
