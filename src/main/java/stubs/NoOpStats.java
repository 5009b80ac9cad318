/*
 * Static helpers that take a MediaExtractor2 and ignore it: each reader returns 0, 0L or false,
 * and each writer or clear does nothing. Callers therefore always see zero counters and unset
 * flags, whatever they wrote before.
 */
package stubs;

import com.raldebex.bpl.common.MediaExtractor2;

public final class NoOpStats {

    public static int readFirstInt(MediaExtractor2 extractor) {
        return 0;
    }

    public static long readFirstLong(MediaExtractor2 extractor) {
        return 0L;
    }

    public static int readSecondInt(MediaExtractor2 extractor) {
        return 0;
    }

    public static void writeString(MediaExtractor2 extractor, String s) {
        return;
    }

    public static void writeIntPair(MediaExtractor2 extractor, int k, int v) {
        return;
    }

    /**
     * Returns false even right after writeString with the same text, since nothing is stored.
     */
    public static boolean hasString(MediaExtractor2 extractor, String s) {
        return false;
    }

    public static boolean isFirstFlagSet(MediaExtractor2 extractor) {
        return false;
    }

    public static void clear(MediaExtractor2 extractor) {
        return;
    }

    public static int readThirdInt(MediaExtractor2 extractor) {
        return 0;
    }

    public static boolean isSecondFlagSet(MediaExtractor2 extractor) {
        return false;
    }

    public static long readSecondLong(MediaExtractor2 extractor) {
        return 0L;
    }
}
