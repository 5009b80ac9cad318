package q3;

import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's Ac3Extractor as the factory's extractor. */
public final class Ac3PlayerExtractor extends ForwardingExtractor {

    public Ac3PlayerExtractor() {
        super(new Ac3Extractor());
    }
}
