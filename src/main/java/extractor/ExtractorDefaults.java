package extractor;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * The default bodies of the calls the player adds to an extractor, for extractors that keep
 * nothing for them: buffered track state, an index loading state, a position key, the chosen tracks.
 */
public final class ExtractorDefaults {

    /** Drops buffered track state; nothing is buffered. */
    public static void resetTrackBuffers(Extractor extractor) {
    }

    /** The index loading state; without an index to load there is none. */
    public static int getIndexLoadState(Extractor extractor) {
        return 0;
    }

    /** A key for the byte position of a time; without an index there is none. */
    public static String d(Extractor extractor, long timeUs) {
        return null;
    }

    /** The audio track and selected track the player chose; nothing to apply. */
    public static void e(Extractor extractor, int trackId, int id3Offset) {
    }

    /** Releases the extractor. */
    public static void f(Extractor extractor) {
        extractor.release();
    }

    private ExtractorDefaults() {
    }
}
