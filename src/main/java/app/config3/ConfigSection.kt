package app.config3

import java.lang.reflect.Type

/**
 * One function of one remote config section: typed values by key, each falling back to the
 * given default when the key is missing.
 */
interface ConfigSection {
    fun getInt(key: String, defaultValue: Int = 0): Int

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun getString(key: String, defaultValue: String? = null): String?

    fun getLong(key: String, defaultValue: Long = 0L): Long

    fun getDouble(key: String, defaultValue: Double = 0.0): Double

    fun <T> getObject(key: String, classType: Class<T>, defaultObj: T? = null): T?

    fun <T> getObjectOfType(key: String, type: Type, defaultObj: T? = null): T?

    fun <T> getObject(key: String, type: Type, defaultObj: T? = null): T? = getObjectOfType(key, type, defaultObj)

    fun <T> getList(key: String, type: Type, default: List<T>? = null): List<T>? = getObjectOfType(key, type, default)

    fun getAll(): Map<String, ConfigReader>?
}
