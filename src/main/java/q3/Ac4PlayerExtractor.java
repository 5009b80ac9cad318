package q3;

import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's Ac4Extractor as the factory's extractor. */
public final class Ac4PlayerExtractor extends ForwardingExtractor {

    public Ac4PlayerExtractor() {
        super(new Ac4Extractor());
    }
}
