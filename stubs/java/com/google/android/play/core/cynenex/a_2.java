// Stand-in for the split-install library's split manager (com.google.android.play.core.cynenex.a_2),
// which no registry serves: it holds the split storage (b) that d() hands to the cynenex tasks.
package com.google.android.play.core.cynenex;

public final class a_2 {
    private final b storage;

    public a_2(b storage) {
        this.storage = storage;
    }

    public static b d(a_2 manager) {
        return manager.storage;
    }
}
