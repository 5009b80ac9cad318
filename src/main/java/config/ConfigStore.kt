package config

import android.content.Context
import android.content.SharedPreferences
import app.context.AppContext

/**
 * The ad module's own store: the first launch time and the frequency counters of each placement.
 */
object ConfigStore {
    private val prefs: SharedPreferences by lazy {
        AppContext.getContext().getSharedPreferences("ad_config_store", Context.MODE_PRIVATE)
    }

    fun getLong(key: String, defValue: Long = 0L): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getInt(key: String, defValue: Int = 0): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
