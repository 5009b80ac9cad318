/*
 * Holds a parsed request line and lazily decodes its parameters from the URI path. Every parameter
 * getter first calls parseParameters, then reads one key from the resulting string map. A path
 * holding "xdownload/test" only flips the test flag. Any other path is treated as Base64 URL-safe
 * JSON after the "/xdownload/" prefix.
 */
package app.httpserver

import android.util.Base64
import app.log.PLog
import app.util2.JsonUtils
import com.google.gson.reflect.TypeToken

class RequestStatus {

    private val tag = "RequestStatus"

    var method: String? = null
    var uri: String? = null
    var queryString: String? = null
    var protocol: String? = null
    var test: Boolean= false

    var parameters: Map<String, String>? = null


    val btHash: String?
        get() {
            parseParameters()
            val btHash = parameters?.get("bthash")
            return btHash
        }

    val btIndex: String?
        get() {
            parseParameters()
            return parameters?.get("btindex")
        }

    val url: String?
        get() {
            parseParameters()
            return parameters?.get("url")
        }

    val uuid: String?
        get() {
            parseParameters()
            return parameters?.get("uuid")
        }

    val decrypt: String?
        get() {
            parseParameters()
            return parameters?.get("decrypt")
        }

    /**
     * If parameters were assigned directly, parsing is skipped and this stays false.
     */
    val isTest: Boolean
        get() {
            parseParameters()
            return test
        }

    fun parseParameters() {
        if (parameters == null && !uri.isNullOrBlank()) {
            val d = uri ?: ""
            test = d.contains("xdownload/test")
            if (!test) {
                val jsonString = d.replace("/xdownload/", "")

                try {
                    val jsonByte = jsonString.toByteArray(Charsets.UTF_8)
                    val decodeByte = Base64.decode(jsonByte, Base64.URL_SAFE)
                    val jsonDecodeString = String(decodeByte, Charsets.UTF_8)
                    val type = object : TypeToken<Map<String, String>?>() {}.type
                    parameters =
                        JsonUtils.gson.fromJson<Map<String, String>>(jsonDecodeString, type)
                } catch (error: Throwable) {
                    PLog.warnThrowable(tag, "parse json map error", error)
                }
            }
        }
    }

    override fun toString(): String {
        return "RequestStatus(method=$method, uri=$uri, queryString=$queryString, protocol=$protocol, parameters=$parameters)"
    }


}
