package q3;

import com.google.android.exoplayer2.extractor.jpeg.JpegExtractor;
import j3.ForwardingExtractor;

/** ExoPlayer 2.19.1's JpegExtractor (the one extractor of the library's default list the factory names no other way) as the factory's extractor. */
public final class JpegPlayerExtractor extends ForwardingExtractor {

    public JpegPlayerExtractor() {
        super(new JpegExtractor());
    }
}
