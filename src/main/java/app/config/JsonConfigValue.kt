/*
 * Wraps one parsed JSON element as a config value and converts it on demand into strings, numbers,
 * booleans or Gson-mapped objects. The scalar getters never throw: a numeric or boolean primitive
 * is read directly, a string primitive is parsed, and anything else falls back to a zero or false
 * default. Object conversions go through the shared Gson instance on RemoteConfigManager and are
 * kept in two separate caches, one for class-based and one for Type-based lookups.
 */
package app.config

import app.config3.ConfigReader
import app.log.PLog
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

/**
 * A single config value backed by a JsonElement; object conversions are cached.
 **/
internal class JsonConfigValue(private val jsonElement: JsonElement) : ConfigReader {
    /**
     * Cache for getObject; stays null until a conversion returns a non-null value.
     */
    private var cachedObject: Any? = null
    /**
     * Cache for getTyped, kept apart from cachedObject so the two lookup styles do not share
     * results.
     */
    private var cachedTyped: Any? = null

    /**
     * Once a non-null result is stored, later calls return it without converting again. A null or
     * failed conversion is not cached, so it is retried on the next call.
     */
    override fun <T> getTyped(classOfT: Class<T>): T? {
        if (cachedTyped != null) {
            return cachedTyped as T?
        }

        return try {
            val jsonObject = RemoteConfigManager.gson.fromJson<T>(jsonElement, classOfT)
            cachedTyped = jsonObject
            jsonObject
        } catch (err: Exception) {
            // A Gson mapping failure is logged and reported as null rather than thrown.
            PLog.warnThrowable("config", "configValue is $jsonElement and asObject($classOfT) error", err)
            null
        }
    }

    /**
     * Works like getTyped but takes a reflect Type, so generic targets such as a parameterized
     * list can be mapped.
     */
    override fun <T> getObject(typeOfT: Type): T? {
        if (cachedObject != null) {
            return cachedObject as T?
        }

        return try {
            val jsonObject = RemoteConfigManager.gson.fromJson<T>(jsonElement, typeOfT)
            cachedObject = jsonObject
            jsonObject
        } catch (err: Exception) {
            PLog.warnThrowable("config", "configValue is $jsonElement and asObject($typeOfT) error", err)
            null
        }
    }

    /**
     * A string primitive yields its raw text, so "hi" becomes hi. Any other element yields its
     * JSON text, so the number 5 becomes "5" and an object becomes its serialized form.
     */
    override fun getString(): String {
        return if (jsonElement.isJsonPrimitive && (jsonElement as JsonPrimitive).isString) {
            jsonElement.asString
        } else {
            jsonElement.toString()
        }
    }

    /**
     * A numeric string is accepted as well as a number, so "42" gives 42. Text such as "4.2" or
     * "abc" fails toInt, is logged, and gives 0, as do objects, arrays and JSON null.
     */
    override fun getInt(): Int {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                return jsonPrimitive.asInt
            } else if (jsonPrimitive.isString) {
                try {
                    return jsonPrimitive.asString.toInt()
                } catch (err: NumberFormatException) {
                    PLog.warnThrowable("config", "configValue is $jsonElement and asInt error", err)
                }

            }
        }
        return 0
    }

    /**
     * Same rules as getInt but with Long range, with 0L as the fallback.
     */
    override fun getLong(): Long {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                return jsonPrimitive.asLong
            } else if (jsonPrimitive.isString) {
                try {
                    return jsonPrimitive.asString.toLong()
                } catch (err: NumberFormatException) {
                    PLog.warnThrowable("config", "configValue is $jsonElement and asLong error", err)
                }

            }
        }
        return 0L
    }

    /**
     * A string such as "4.2" parses to 4.2. Unparsable text, non-primitives and JSON null give
     * 0.0.
     */
    override fun getDouble(): Double {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                return jsonPrimitive.asDouble
            } else if (jsonPrimitive.isString) {
                try {
                    return jsonPrimitive.asString.toDouble()
                } catch (err: NumberFormatException) {
                    PLog.warnThrowable("config", "configValue is $jsonElement and asDouble error", err)
                }

            }
        }
        return 0.0
    }

    /**
     * A string counts as true only when it equals "true" ignoring case, so "TRUE" gives true and
     * "yes" gives false. Numbers, non-primitives and JSON null give false.
     */
    override fun getBoolean(): Boolean {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isBoolean) {
                return jsonPrimitive.asBoolean
            } else if (jsonPrimitive.isString) {
                try {
                    return jsonPrimitive.asString.toBoolean()
                } catch (err: Exception) {
                    PLog.warnThrowable("config", "configValue is $jsonElement and asBoolean error", err)
                }

            }
        }
        return false
    }
}
