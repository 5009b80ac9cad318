// Stand-in for the Amazon WhisperLink SDK's in-process service cache (com.amazon.whisperlink.
// transport.TransportCache), which no registry serves: the services of this process by service id,
// so a connection to one of them gets the service object itself.
package com.amazon.whisperlink.transport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TransportCache {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private TransportCache() {
    }

    public static void cacheService(String sid, Object service) {
        if (sid != null && service != null) {
            SERVICES.put(sid, service);
        }
    }

    public static void removeCachedService(String sid) {
        if (sid != null) {
            SERVICES.remove(sid);
        }
    }

    /** The service cached under sid, or null. */
    public static Object getCachedService(String sid) {
        return sid == null ? null : SERVICES.get(sid);
    }
}
