package j3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/** ExoPlayer 2.19.1's {@link ExtractorsFactory} under the short name its implementers use. */
public interface l_2 extends ExtractorsFactory {

    h_2[] a();

    @Override
    default Extractor[] createExtractors() {
        return a();
    }
}
