package m3;

import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.raldebex.bpl.common.MediaExtractor2;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's MatroskaExtractor as the factory's extractor; the player's demuxer is kept for the calls that read it. */
public final class MatroskaPlayerExtractor extends ForwardingExtractor {
    public final MediaExtractor2 demuxer;

    public MatroskaPlayerExtractor(int flags, MediaExtractor2 demuxer) {
        super(new MatroskaExtractor(flags));
        this.demuxer = demuxer;
    }
}
