package n3;

import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's Mp3Extractor (flag 1: constant bitrate seeking) as the factory's extractor. */
public final class Mp3PlayerExtractor extends ForwardingExtractor {

    public Mp3PlayerExtractor(int flags) {
        super(new Mp3Extractor(flags));
    }
}
