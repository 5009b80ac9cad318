package localproxy

import app.download4.SpeedLimiter
import app.httpserver.StreamResponse

/**
 * The proxied streams being served. A stream with a speed-up time gets a limiter that lets it run
 * at full speed for that time; the others are not limited.
 */
object ProxyRegistry {
    private val active = HashMap<StreamResponse, SpeedLimiter>()

    @Synchronized
    fun register(response: StreamResponse): SpeedLimiter? {
        val quota = ConnectionInfo.quotaFor(response.request.status.uri ?: return null) ?: return null
        return SpeedLimiter().also {
            it.setTimeQuota(quota)
            active[response] = it
        }
    }

    @Synchronized
    fun unregister(response: StreamResponse) {
        active.remove(response)
    }
}
