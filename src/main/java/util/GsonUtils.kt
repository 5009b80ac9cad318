package util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> parseJsonList(json: String, type: Class<T>): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, type).type) ?: emptyList()
}
