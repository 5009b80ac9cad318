package localproxy

import java.util.concurrent.ConcurrentHashMap

/**
 * The speed-up time given to each proxied stream (by the part of its proxy URL after
 * "/xdownload/"): cacheUrl for a sped-up stream, prefetchUrl for the time a new stream may read
 * ahead at full speed.
 */
object ConnectionInfo {
    private val quotas = ConcurrentHashMap<String, Long>()

    fun key(url: String): String = url.substringAfter("/xdownload/")

    fun cacheUrl(url: String, timeout: Long) {
        quotas[key(url)] = timeout
    }

    fun prefetchUrl(url: String, timeout: Long) {
        if (timeout > 0) quotas.putIfAbsent(key(url), timeout)
    }

    fun quotaFor(url: String): Long? = quotas[key(url)]
}
