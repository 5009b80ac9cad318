package com.google.android.exoplayer2.upstream;

/**
 * The default bodies of the data-source calls that the app's sources add to ExoPlayer's
 * DataSource: a source that keeps no read limit has nothing to do when given one.
 */
public final class DataSourceDefaults {

    /** A read limit in bytes. */
    public static void b(DataSource source, long bytes) {
    }

    private DataSourceDefaults() {
    }
}
