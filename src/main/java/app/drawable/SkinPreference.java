package app.drawable;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen skin, kept in its own preference file: its name ("" for the built-in one), its
 * strategy type (-1 for none) and its mode. Setters are staged until commit().
 */
public final class SkinPreference {
    private static final String FILE_NAME = "skin_meta";
    private static final String KEY_SKIN_NAME = "skin_name";
    private static final String KEY_SKIN_TYPE = "skin_type";
    private static final String KEY_SKIN_MODE = "skin_mode";

    private static volatile SkinPreference instance;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private SkinPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SkinPreference(context);
        }
    }

    /** Null until init has run. */
    public static SkinPreference getInstance() {
        return instance;
    }

    public String getSkinName() {
        return prefs.getString(KEY_SKIN_NAME, "");
    }

    public String getSkin() {
        return getSkinName();
    }

    public SkinPreference setSkinName(String skinName) {
        editor.putString(KEY_SKIN_NAME, skinName);
        return this;
    }

    public int getSkinType() {
        return prefs.getInt(KEY_SKIN_TYPE, -1);
    }

    public SkinPreference setSkinType(int type) {
        editor.putInt(KEY_SKIN_TYPE, type);
        return this;
    }

    public int getSkinMode() {
        return prefs.getInt(KEY_SKIN_MODE, 0);
    }

    public SkinPreference setSkinMode(int mode) {
        editor.putInt(KEY_SKIN_MODE, mode);
        return this;
    }

    public void commit() {
        editor.apply();
    }
}
