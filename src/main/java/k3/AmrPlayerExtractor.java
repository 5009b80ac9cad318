package k3;

import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's AmrExtractor (flag 1: constant bitrate seeking) as the factory's extractor. */
public final class AmrPlayerExtractor extends ForwardingExtractor {

    public AmrPlayerExtractor(int flags) {
        super(new AmrExtractor(flags));
    }
}
