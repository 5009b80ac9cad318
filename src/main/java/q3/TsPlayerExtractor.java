package q3;

import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's TsExtractor (mode 1: single PMT; payload reader flags) as the factory's extractor. */
public final class TsPlayerExtractor extends ForwardingExtractor {

    public TsPlayerExtractor(int mode, int flags) {
        super(new TsExtractor(mode, flags, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES));
    }
}
