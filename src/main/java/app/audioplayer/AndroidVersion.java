package app.audioplayer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Android version, maker and form-factor checks.
 */
public final class AndroidVersion {
    private AndroidVersion() {
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Grouped notifications came with Android 7.0. */
    public static boolean isNotificationGroupSupported() {
        return isAtLeastN();
    }

    public static boolean isMiui() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isMeizu() {
        return "meizu".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH));
    }

    /** A screen of the large or larger size class. */
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
