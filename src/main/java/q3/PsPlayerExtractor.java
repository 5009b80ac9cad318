package q3;

import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's PsExtractor (MPEG program stream) as the factory's extractor. */
public final class PsPlayerExtractor extends ForwardingExtractor {

    public PsPlayerExtractor() {
        super(new PsExtractor());
    }
}
