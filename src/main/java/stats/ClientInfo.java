package stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the last Fling sender told about itself (manufacturer, model, OS, package, SDK version,
 * uuid), kept by key.
 */
public final class ClientInfo {
    private static final Map<String, String> INFO = new ConcurrentHashMap<>();

    private ClientInfo() {
    }

    public static void put(String key, String value) {
        INFO.put(key, value);
    }
}
