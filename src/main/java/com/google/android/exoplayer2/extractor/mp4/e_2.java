package com.google.android.exoplayer2.extractor.mp4;


import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's FragmentedMp4Extractor as the factory's extractor. */
public final class e_2 extends ForwardingExtractor {

    public e_2(int flags) {
        super(new FragmentedMp4Extractor(flags));
    }
}
