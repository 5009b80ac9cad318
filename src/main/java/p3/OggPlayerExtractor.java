package p3;

import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's OggExtractor as the factory's extractor. */
public final class OggPlayerExtractor extends ForwardingExtractor {

    public OggPlayerExtractor() {
        super(new OggExtractor());
    }
}
