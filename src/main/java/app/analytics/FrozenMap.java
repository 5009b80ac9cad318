/*
 * A LinkedHashMap that can be frozen. While mutable is true it acts as a normal insertion-ordered
 * map, except that put and putAll pass every key and value through ValueUtils.checkNotNull. After
 * makeImmutable, the overridden writes (put, putAll, putAllIfNotEmpty, remove, clear) throw
 * UnsupportedOperationException from checkMutable. equals and hashCode compare byte arrays by
 * content, not by identity. The shared empty instance is frozen in the static initializer, and
 * copy returns a new map whose mutable flag is true.
 */
package app.analytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenMap<K, V> extends LinkedHashMap<K, V> {
    /**
     * A single shared frozen instance: any overridden write to it throws, so callers that need
     * entries must call copy first.
     */
    public static final FrozenMap empty;
    public boolean mutable = true;

    static {
        FrozenMap frozenMap = new FrozenMap();
        empty = frozenMap;
        frozenMap.mutable = false;
    }

    public FrozenMap() {
    }

    public FrozenMap(Map<K, V> other) {
        super(other);
    }

    public static <K, V> FrozenMap<K, V> getEmpty() {
        return empty;
    }

    // Byte arrays are hashed by content.
    public static int hashOf(Object obj) {
        if (obj instanceof byte[]) {
            return ValueUtils.hashBytes((byte[]) obj);
        }
        // A RawMessage cannot be hashed, so hashCode throws on a map that holds one as a key or a
        // value.
        if (obj instanceof RawMessage) {
            throw new UnsupportedOperationException();
        }
        return obj.hashCode();
    }

    @Override
    public final void clear() {
        checkMutable();
        super.clear();
    }

    /**
     * checkMutable runs first, so a frozen map throws even when other is empty. The emptiness test
     * only decides whether putAll is called.
     */
    public final void putAllIfNotEmpty(FrozenMap<K, V> other) {
        checkMutable();
        if (!other.isEmpty()) {
            putAll(other);
        }
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // An empty map returns the immutable Collections.emptySet() rather than the live entry
        // view.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object o) {
        // Accepts any Map. The sizes must match, and every key here must be present in the other
        // map with an equal value. Example: a map here holding k -> [1, 2] equals a HashMap
        // holding k -> new byte[]{1, 2}, because Arrays.equals compares the contents.
        if (o instanceof Map) {
            Map map = (Map)o;
            if (this == map) {
                return true;
            } else {
                if (size() != map.size()) {
                    return false;
                }

                Iterator iterator = this.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<K, V> entry = (Map.Entry)iterator.next();
                    if (!map.containsKey(entry.getKey())) {
                        return false;
                    }

                    V value = entry.getValue();
                    Object otherValue = map.get(entry.getKey());
                    if (value instanceof byte[] && otherValue instanceof byte[]) {
                        if (!Arrays.equals((byte[]) value, (byte[]) otherValue)) {
                            return false;
                        }
                    } else if (!value.equals(otherValue)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public final FrozenMap<K, V> copy() {
        return isEmpty() ? new FrozenMap() : new FrozenMap(this);
    }

    public final void makeImmutable() {
        mutable = false;
    }

    @Override
    public final int hashCode() {
        int result = 0;

        Map.Entry entry;
        // Sums hashOf(key) XOR hashOf(value) over the entries, so insertion order does not affect
        // the result. Byte arrays contribute a content hash, and int overflow simply wraps.
        for(Iterator iterator = entrySet().iterator(); iterator.hasNext(); result += hashOf(entry.getKey()) ^ hashOf(entry.getValue())) {
            entry = (Map.Entry)iterator.next();
        }

        return result;
    }

    public final boolean isMutable() {
        return mutable;
    }

    public final void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final V put(K key, V value) {
        checkMutable();
        ValueUtils.checkNotNull(key);
        ValueUtils.checkNotNull(value);
        return super.put(key, value);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        checkMutable();
        // Every key and value is checked before super.putAll copies anything, so if a check
        // throws, no entry has been added.
        Iterator iterator = map.keySet().iterator();

        while(iterator.hasNext()) {
            K key = (K)iterator.next();
            ValueUtils.checkNotNull(key);
            ValueUtils.checkNotNull(map.get(key));
        }

        super.putAll(map);
    }

    @Override
    public final V remove(Object key) {
        checkMutable();
        return super.remove(key);
    }
}
