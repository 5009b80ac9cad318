// Stand-in for the Amazon WhisperLink SDK's in-process service cache (com.amazon.whisperlink.
// transport.TransportCache), which no registry serves: the services of this process by service id,
// so a connection to one of them gets the service object itself; a device hosted in this process
// (reached over the "cache" channel) keeps its services under its uuid.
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

    public static void cacheService(String uuid, String sid, Object service) {
        cacheService(uuid + "/" + sid, service);
    }

    public static void removeCachedService(String uuid, String sid) {
        removeCachedService(uuid + "/" + sid);
    }

    /** The service that the device uuid hosts in this process under sid, or null. */
    public static Object getCachedService(String uuid, String sid) {
        return getCachedService(uuid + "/" + sid);
    }

    /** The service cached under sid, or null. */
    public static Object getCachedService(String sid) {
        return sid == null ? null : SERVICES.get(sid);
    }
}
