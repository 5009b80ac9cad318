// Stand-in for the split-install library's split manager,
// which no registry serves: it holds the split storage (SplitStorage) that getStorage() hands to the cynenex tasks.
package com.google.android.play.core.cynenex;

public final class SplitManager {
    private final SplitStorage storage;

    public SplitManager(SplitStorage storage) {
        this.storage = storage;
    }

    public static SplitStorage getStorage(SplitManager manager) {
        return manager.storage;
    }
}
