package com.google.android.exoplayer2.extractor.mp4;


import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's FragmentedMp4Extractor as the factory's extractor. */
public final class FragmentedMp4PlayerExtractor extends ForwardingExtractor {

    public FragmentedMp4PlayerExtractor(int flags) {
        super(new FragmentedMp4Extractor(flags));
    }
}
