/*
 * Wraps a lazily opened SharedPreferences store named "audio_player" with typed getters and
 * setters that catch and print any exception: reads fall back to the caller's default, and failed
 * writes are dropped. Writes go through apply(), so they are queued rather than written
 * synchronously. Arbitrary objects are Java-serialized, Base64-encoded and stored as strings, and
 * getObject reverses that; getList and putList add exception catching on top.
 */
package app.audioplayer

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import app.context.AppContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import prefs.PrefsFactory

/**
 * This class is used for all shared prefs stuff
 */
object SharedPrefs {
	/**
	 * AppContext.getContext() is only called on first access through getPrefs, not when the object
	 * loads.
	 */
	@get:JvmName("lazyPrefs")
	private val prefs: SharedPreferences by lazy {
		PrefsFactory.create(AppContext.getContext(), "audio_player")
	}
	
	@JvmStatic
	fun getBoolean2(key: String, defValue: Boolean): Boolean {
		var result = defValue
		try {
			result = getPrefs().getBoolean(key, defValue)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}
	
	@JvmStatic
	fun getInt2(key: String?, defValue: Int): Int {
		var result = defValue
		try {
			result = getPrefs().getInt(key, defValue)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}
	
	/** [getInt2] under the name the list and search screens call. */
	@JvmStatic
	fun getInt(key: String?, defValue: Int): Int = getInt2(key, defValue)

	@JvmStatic
	fun getLong2(key: String?): Long {
		// Reads with 0 as the default, so a missing key and a failed read both return 0.
		var def = 0L
		try {
			def = getPrefs().getLong(key, def)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return def
	}
	
	@Throws(IOException::class, ClassNotFoundException::class)
	fun getObject(key: String): Any? {
		val s = getString2(key)
		// A missing key reads back empty through getString2, so this returns null rather than
		// deserializing nothing.
		if (TextUtils.isEmpty(s)) return null
		val data = Base64.decode(s.toByteArray(), Base64.DEFAULT)
		val bais = ByteArrayInputStream(data)
		val ois = ObjectInputStream(bais)
		val t = ois.readObject()
		bais.close()
		ois.close()
		return t
	}
	
	fun getPrefs() = prefs
	
	fun getStringWithDefault(key: String, defValue: String?): String {
		var def = defValue
		try {
			// The elvis keeps defValue when the stored value is null, and an exception also leaves
			// defValue; a null default then becomes "" below.
			def = getPrefs().getString(key, defValue) ?: defValue
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return def ?: ""
	}
	
	@JvmStatic
	fun putBoolean2(key: String, value: Boolean) {
		try {
			getPrefs().edit().putBoolean(key, value).apply()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	@JvmStatic
	fun putInt2(key: String?, value: Int) {
		try {
			getPrefs().edit().putInt(key, value).apply()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	@JvmStatic
	fun putInt(key: String?, value: Int) = putInt2(key, value)

	@JvmStatic
	fun putLong2(key: String?, value: Long) {
		try {
			getPrefs().edit().putLong(key, value).apply()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	@Throws(IOException::class)
	fun putObject(key: String, `object`: Any) {
		val baos = ByteArrayOutputStream()
		val oos = ObjectOutputStream(baos)
		oos.writeObject(`object`)
		// getObject decodes with the same Base64.DEFAULT flag, so the line breaks this encoding
		// inserts round-trip.
		val base64: String = String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
		baos.close()
		oos.close()
		putString2(key, base64)
	}
	
	/**
	 * Returns null when the key is missing or reading fails; the element type is unchecked, so a
	 * mismatch shows only when elements are used.
	 */
	fun <E : Serializable?> getList(key: String): List<E>? {
		try {
			@Suppress("UNCHECKED_CAST")
			return getObject(key) as MutableList<E>?
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return null
	}
	
	fun putList(key: String, list: List<Serializable>) {
		try {
			// A non-serializable element makes writeObject throw before putString2, so nothing is
			// stored.
			putObject(key, list)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	@JvmStatic
	fun putString2(key: String, value: String) {
		try {
			getPrefs().edit().putString(key, value).apply()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	fun remove2(key: String?) {
		try {
			getPrefs().edit().remove(key).apply()
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
	}
	
	@JvmStatic
	fun getString2(key: String): String {
		return getStringWithDefault(key, "")
	}
}
