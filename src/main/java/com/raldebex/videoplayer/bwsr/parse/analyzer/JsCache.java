package com.raldebex.videoplayer.bwsr.parse.analyzer;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

public final class JsCache extends LruCache<String, String> {

    /**
     * maxSize is a total character budget over all cached scripts, not a count of entries.
     */
    public JsCache(int maxSize) {
        super(maxSize);
    }

    /** Entries are weighted by the length of the cached script. */
    @Override
    public int sizeOf(@NonNull String key, @NonNull String value) {
        return value.length();
    }
}
