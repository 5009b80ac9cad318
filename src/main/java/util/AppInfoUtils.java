package util;

import android.content.Context;

/**
 * Identity of the installed app.
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /** The id the app is listed under in the store: its package name. */
    public static String getPackageId(Context context) {
        return context.getPackageName();
    }
}
