package app.analytics;

import java.util.Map;

/** An entry of SmallSortedMap's sorted list; setting its value checks that the map is mutable. */
@SuppressWarnings({"rawtypes", "unchecked"})
final class MapEntry implements Map.Entry, Comparable<MapEntry> {
    private final SmallSortedMap map;
    private final Comparable key;
    private Object value;

    MapEntry(SmallSortedMap map, Comparable key, Object value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    /** The key, typed as the map's key type where it is compared. */
    public <K> K getComparableKey() {
        return (K) key;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object newValue) {
        SmallSortedMap.checkMutableOf(map);
        Object old = value;
        value = newValue;
        return old;
    }

    @Override
    public int compareTo(MapEntry other) {
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) o;
        return equal(key, other.getKey()) && equal(value, other.getValue());
    }

    @Override
    public int hashCode() {
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
