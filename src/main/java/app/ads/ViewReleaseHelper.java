package app.ads;

import app.audioplayer.AsyncInflaterHelper;

/**
 * Drops the views that were inflated ahead of time for screens whose views are gone.
 */
public final class ViewReleaseHelper {
    private ViewReleaseHelper() {
    }

    public static void release() {
        AsyncInflaterHelper.INSTANCE.cancelAll();
    }
}
