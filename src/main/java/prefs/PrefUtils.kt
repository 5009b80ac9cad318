package prefs

import app.audioplayer.SharedPrefs
import java.io.Serializable

/** Stores a value in the app's shared preferences under its own type. */
object PrefUtils {
    @JvmStatic
    fun put(key: String, value: Any) {
        when (value) {
            is Boolean -> SharedPrefs.putBoolean2(key, value)
            is Int -> SharedPrefs.putInt2(key, value)
            is Long -> SharedPrefs.putLong2(key, value)
            is String -> SharedPrefs.putString2(key, value)
            is Serializable -> SharedPrefs.putObject(key, value)
        }
    }
}
