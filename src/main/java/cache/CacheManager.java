package cache;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's in-memory caches: stored answers of cacheable requests (by a key built from the
 * URL and its parameters), small text values (such as a subtitle's or a media file's saved index)
 * and objects kept between opens of the same media.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final MemoryResponseCache responses = new MemoryResponseCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private volatile boolean enabled = true;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ResponseCache getCache() {
        return responses;
    }

    /**
     * The URL followed by its parameters in key order, so the same request gives the same key.
     */
    public String buildKey(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url == null ? "" : url);
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                key.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return key.toString();
    }

    /**
     * Stores an answer; a lifetime of 0 or less means it is not to be kept.
     */
    public void put(String key, String data, long maxAgeMillis) {
        if (key == null || data == null || maxAgeMillis <= 0) {
            return;
        }
        responses.put(key, new ResponseCache.Entry(data.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis()));
    }

    public void putString(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public Object getValue(String key) {
        return key == null ? null : values.get(key);
    }

    public void putCache(String key, Object value) {
        if (key != null && value != null) {
            objects.put(key, value);
        }
    }

    public Object getCache(String key) {
        return key == null ? null : objects.get(key);
    }

    public void removeCache(String key) {
        if (key != null) {
            objects.remove(key);
        }
    }

    private static final class MemoryResponseCache implements ResponseCache {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Entry get(String key) {
            return key == null ? null : entries.get(key);
        }

        @Override
        public void put(String key, Entry entry) {
            if (key != null && entry != null) {
                entries.put(key, entry);
            }
        }

        @Override
        public void remove(String key) {
            if (key != null) {
                entries.remove(key);
            }
        }
    }

    private CacheManager() {
    }
}
