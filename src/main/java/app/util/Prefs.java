/*
 * Wraps one process-wide SharedPreferences file created by init. Getters return a default for an
 * empty key. Setters skip empty keys and write synchronously with commit. init must run first,
 * since every other method uses instance directly.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import prefs.PreferenceUtils;

public class Prefs {

    public static SharedPreferences instance;

    public static void init(Context context) {
        // Later calls keep the first instance, whatever context they pass.
        if (instance == null) {
            instance = PreferenceUtils.getSharedPreferences(context.getApplicationContext(), "QuantumPlayer", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return instance.getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return instance.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return instance.getInt(key, 0);
    }

    /**
     * An empty key returns 0, not defaultValue.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return instance.getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return instance.getLong(key, 0);
    }

    /**
     * An empty or null value is not stored, so this cannot clear a key or set it to an empty
     * string.
     */
    public static void putString3(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        instance.edit().putString(key, value).commit();
    }

    public static void putInt3(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        instance.edit().putInt(key, value).commit();
    }

    public static void putLong3(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        instance.edit().putLong(key, value).commit();
    }
}
