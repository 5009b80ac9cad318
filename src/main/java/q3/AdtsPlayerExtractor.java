package q3;

import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's AdtsExtractor (flag 1: constant bitrate seeking) as the factory's extractor. */
public final class AdtsPlayerExtractor extends ForwardingExtractor {

    public AdtsPlayerExtractor(int flags) {
        super(new AdtsExtractor(flags));
    }
}
