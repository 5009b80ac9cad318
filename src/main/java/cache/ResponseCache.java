package cache;

/**
 * Stored answers of cacheable requests, by cache key.
 */
public interface ResponseCache {
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    /** One stored answer and when it was stored. */
    class Entry {
        public final byte[] data;
        public final long savedAt;

        public Entry(byte[] data, long savedAt) {
            this.data = data;
            this.savedAt = savedAt;
        }

        /** True once the entry is older than maxAgeMillis. */
        public boolean isExpired(long maxAgeMillis) {
            return System.currentTimeMillis() - savedAt > maxAgeMillis;
        }
    }
}
