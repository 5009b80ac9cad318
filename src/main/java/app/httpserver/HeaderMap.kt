/*
 * Keeps HTTP headers in a case-insensitive sorted map, so "range" and "Range" reach the same entry
 * and a later set replaces the earlier value.
 */
package app.httpserver

import java.util.TreeMap

class HeaderMap {
    private val headers: MutableMap<String, String?> = TreeMap(String.CASE_INSENSITIVE_ORDER)

    fun containsHeader(name: String?): Boolean {
        return headers.containsKey(name)
    }

    fun getHeader(name: String?): String? {
        return headers[name]
    }

    /**
     * A live view of the stored keys, iterated in case-insensitive order; a replaced entry keeps
     * the spelling of the name first set.
     */
    val headerNames: Set<String>
        get() = headers.keys

    fun setHeader(name: String, value: String?) {
        headers[name] = value
    }

    override fun toString(): String {
        return headers.toString()
    }

    companion object
}
