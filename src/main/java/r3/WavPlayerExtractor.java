package r3;

import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's WavExtractor as the factory's extractor. */
public final class WavPlayerExtractor extends ForwardingExtractor {

    public WavPlayerExtractor() {
        super(new WavExtractor());
    }
}
