package j3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/** ExoPlayer 2.19.1's {@link ExtractorsFactory} that creates the player's extractors. */
public interface PlayerExtractorsFactory extends ExtractorsFactory {

    PlayerExtractor[] a();

    @Override
    default Extractor[] createExtractors() {
        return a();
    }
}
