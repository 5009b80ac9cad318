/*
 * Static wrapper over one SharedPreferences file, created lazily from the context that TaskConfig
 * provides. Every getter and setter calls ensurePrefs first, so callers need not call initPrefs.
 * Calling initPrefs directly replaces the shared instance. Each setter writes one key through
 * commit, which blocks until the write finishes and returns whether it succeeded.
 */
package app.util6;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.ServiceProvider;
import prefs.PrefsFactory;
import task.TaskConfig;

public class CampaignPrefs {
    public static SharedPreferences prefs;
    public static void ensurePrefs() {
        if (prefs == null) {
            Context context = ServiceProvider.provide(TaskConfig.class).getContext();
            initPrefs(context);
        }
    }

    public static void initPrefs(Context context) {
        prefs = PrefsFactory.create(context, "campaign_attribution");
    }

    public static int getInt(String key, int defValue) {
        ensurePrefs();
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        ensurePrefs();
        return prefs.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        ensurePrefs();
        // Locking on the shared prefs object serializes the three put methods against each other
        // within this process.
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
    }

    public static boolean putLong(String key, long value) {
        ensurePrefs();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
    }

    public static boolean putString(String key, String value) {
        ensurePrefs();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        }
    }
}
