package app.util;

import android.content.Context;

import app.util2.NetworkUtils;

/**
 * Checks the web player makes before it starts.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * The YouTube player page is loaded ahead of the first video only while the device is online,
     * since the page itself comes from the network.
     */
    public static boolean isPreloadEnabled(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
