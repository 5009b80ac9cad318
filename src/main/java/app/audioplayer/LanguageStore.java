/*
 * Reads and writes the chosen language string in the private "player_base" preferences file. Both
 * methods open that file on first use and keep it in the static prefs field, so either one can be
 * called first.
 */
package app.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * @Description : 语言设置的读取与保存
 */
public final class LanguageStore {
    
    public static final LanguageStore instance;
    
    public static SharedPreferences prefs;
    public static final String languageKey;
    
    static {
        instance = new LanguageStore();
        languageKey = "language";
    }
    
    public static final String getLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        
        if (prefs == null) {
            prefs = PreferenceUtils.getSharedPreferences(context, "player_base", Context.MODE_PRIVATE);
        }
        
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        // An unset key comes back as the empty string, so "" means no language has been stored.
        String value = sharedPreferences.getString(languageKey, "");
        return value != null ? value : "";
    }
    
    public static final boolean setLanguage(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        
        if (prefs == null) {
            prefs = PreferenceUtils.getSharedPreferences(context, "player_base", Context.MODE_PRIVATE);
        }
        
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        // commit writes before returning and its result is passed back; false means the value may
        // not have been saved.
        return sharedPreferences.edit().putString(languageKey, value).commit();
    }
}
