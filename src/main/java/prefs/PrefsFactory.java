package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's private SharedPreferences files by name. All four names open the same kind of
 * file, so callers that use different ones for the same name share its values.
 */
public final class PrefsFactory {
    private PrefsFactory() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    public static SharedPreferences create(Context context, String name) {
        return getSharedPreferences(context, name);
    }
}
