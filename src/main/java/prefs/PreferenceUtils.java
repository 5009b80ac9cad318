package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's named SharedPreferences files.
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static SharedPreferences getPreferences(Context context, String name, int mode) {
        return getSharedPreferences(context, name, mode);
    }
}
