package app.analytics;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sorted map that keeps up to a fixed number of entries in a sorted list and puts the remaining
 * entries into an overflow tree map.
 */
public class SmallSortedMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {

  /**
   * Invariant: entryList holds at most capacity entries in ascending key order, and every key in
   * it is smaller than every key in overflowMap.
   */
  public final int capacity;
  public List<MapEntry> entryList;
  public Map<K, V> overflowMap;
  public Map<K, V> descendingOverflowMap;
  public boolean isImmutable;
  public volatile EntrySet entrySetCache;

  /**
   * Construct a map that keeps up to {@code arraySize} entries in its entry list.
   */
  public SmallSortedMap(final int arraySize, SortedMapAccess access) {
    // Both collections start as shared empty placeholders. The first write replaces them with an
    // ArrayList and a TreeMap. With capacity 0, every key goes to the overflow map.
    this.capacity = arraySize;
    this.entryList = Collections.emptyList();
    this.overflowMap = Collections.emptyMap();
    this.descendingOverflowMap = Collections.emptyMap();
  }

  public static void checkMutableOf(SmallSortedMap map) {
    map.checkMutable();
  }

  /**
   * Returns the live list, not a copy, so writes through it bypass checkMutable.
   */
  public static List entryListOf(SmallSortedMap map) {
    return map.entryList;
  }

  public static Map overflowMapOf(SmallSortedMap map) {
    return map.overflowMap;
  }

  public static Object removeEntryAtOf(SmallSortedMap map, int index) {
    return map.removeEntryAt(index);
  }

  /** Make this map immutable from this point forward. */
  public void makeImmutable() {
    if (!isImmutable) {
      // An empty overflow map is replaced by the shared empty map instead of being wrapped.
      // entryList is not wrapped; checkMutable blocks later writes instead.
      overflowMap =
          overflowMap.isEmpty() ? Collections.<K, V>emptyMap() : Collections.unmodifiableMap(overflowMap);
      descendingOverflowMap =
          descendingOverflowMap.isEmpty()
              ? Collections.<K, V>emptyMap()
              : Collections.unmodifiableMap(descendingOverflowMap);
      isImmutable = true;
    }
  }

  /** @return Whether {@link #makeImmutable()} has been called. */
  public final boolean isImmutable() {
    return isImmutable;
  }

  /** @return The size of the entry array. */
  public final int getEntryListSize() {
    return entryList.size();
  }

  /** Clear all entries from the map. */
  @Override
  public final void clear() {
    checkMutable();
    // Skipping empty collections leaves the shared empty placeholders untouched.
    if (!entryList.isEmpty()) {
      entryList.clear();
    }
    if (!overflowMap.isEmpty()) {
      overflowMap.clear();
    }
  }

  /**
   * Determine whether the map contains a mapping for the given key.
   *
   * @param o The key to check.
   * @return Whether the key is in the map.
   */
  @Override
  public final boolean containsKey(Object o) {
    @SuppressWarnings("unchecked")
    final K key = (K) o;
    return binarySearchEntries(key) >= 0 || overflowMap.containsKey(key);
  }

  /**
   * Get the entry at the given index in the entry list. Note that this should only be called for
   * indices in the bounds of the backing entry array and that the array will be sorted in ascending
   * key order.
   *
   * @param index The index of the entry to retrieve.
   * @return The entry.
   */
  public final Map.Entry<K, V> getEntryAt(final int index) {
    return entryList.get(index);
  }

  /** @return a view of the entries stored in this map in a sorted order. */
  @Override
  @SuppressWarnings("unchecked")
  public final Set<Map.Entry<K, V>> entrySet() {
    if (entrySetCache == null) {
      entrySetCache = new EntrySet(this, null);
    }
    return (Set<Map.Entry<K, V>>) (Set) entrySetCache;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SmallSortedMap)) {
      return super.equals(o);
    }
    SmallSortedMap<?, ?> other = (SmallSortedMap<?, ?>) o;
    final int size = size();
    if (size != other.size()) {
      return false;
    }
    final int listSize = getEntryListSize();
    // When the split points differ, list positions do not line up, so compare the entry sets
    // instead.
    if (listSize != other.getEntryListSize()) {
      return entrySet().equals(other.entrySet());
    }
    for (int i = 0; i < listSize; i++) {
      if (!getEntryAt(i).equals(other.getEntryAt(i))) {
        return false;
      }
    }
    // Equal list sizes and equal total sizes mean both overflow maps hold the same number of
    // entries.
    if (listSize != size) {
      return overflowMap.equals(other.overflowMap);
    }
    return true;
  }

  public final Iterable<Map.Entry<K, V>> getOverflowEntries() {
    return overflowMap.isEmpty() ? EmptySet.iterable() : overflowMap.entrySet();
  }

  /** maps that uses the array for small set of keys. */
  @Override
  @SuppressWarnings("unchecked")
  public final V put(final K key, final V value) {
    checkMutable();
    final int i = binarySearchEntries(key);
    if (i >= 0) {
      return (V) entryList.get(i).setValue(value);
    }
    checkMutable();
    if (entryList.isEmpty() && !(entryList instanceof ArrayList)) {
      entryList = new ArrayList<MapEntry>(capacity);
    }
    // This reverses the encoding of a miss. For example, -4 becomes insertion point 3.
    final int insertionPoint = -(i + 1);
    // A key that falls past the last list slot is larger than every list key, so it belongs in
    // overflow.
    if (insertionPoint >= capacity) {
      // Put directly in overflow.
      return getOverflowMutable().put(key, value);
    }
    int entryListSize = entryList.size();
    // A full list pushes its largest entry into overflow. This keeps every list key below every
    // overflow key.
    if (entryListSize == capacity) {
      // Shift the last entry to overflow.
      final MapEntry lastEntryInList = entryList.remove(entryListSize - 1);
      ((SortedMap) getOverflowMutable()).put(lastEntryInList.getComparableKey(), lastEntryInList.getValue());
    }
    entryList.add(insertionPoint, new MapEntry(this, key, value));
    return null;
  }

  /**
   * Get the value mapped to by the provided key, or {@code null} if no value exists.
   *
   * @param o The key to retrieve the value for.
   * @return The value.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final V get(Object o) {
    final K key = (K) o;
    final int entryIndex = binarySearchEntries(key);
    if (entryIndex >= 0) {
      return (V) entryList.get(entryIndex).getValue();
    }
    return overflowMap.get(key);
  }

  @Override
  public final int hashCode() {
    int h = 0;
    final int listSize = getEntryListSize();
    for (int i = 0; i < listSize; i++) {
      h += entryList.get(i).hashCode();
    }
    // Summing entry hashes follows the Map contract, where a map's hash is the sum of its entries'
    // hashes.
    if (overflowMap.size() > 0) {
      h += overflowMap.hashCode();
    }
    return h;
  }

  /**
   * Removes the entry present at a position in the array list and moves the first overflow entry,
   * if any, into the list.
   *
   * @param index the position at which the entry is present
   * @return removed value stored against the key in the entry
   */
  @SuppressWarnings("unchecked")
  public final V removeEntryAt(final int index) {
    checkMutable();
    final Object removed = entryList.remove(index).getValue();
    // Refill from the smallest overflow key. Appending it at the end keeps the list sorted,
    // because it exceeds every list key.
    if (!overflowMap.isEmpty()) {
      final Iterator<Map.Entry<K, V>> it = getOverflowMutable().entrySet().iterator();
      final Map.Entry<K, V> entry = it.next();
      entryList.add(new MapEntry(this, entry.getKey(), entry.getValue()));
      it.remove();
    }
    return (V) removed;
  }

  /**
   * Search for a key in the entry list and return the index if found. If not found, return an
   * insertion point that can be used to insert the key at the correct position in the entry list.
   */
  public final int binarySearchEntries(final K key) {
    int low = 0;
    int high = entryList.size() - 1;
    if (high >= 0) {
      // Check the last entry first, keys are often added in ascending order.
      final int cmp = key.compareTo(entryList.get(high).getComparableKey());

      if (cmp > 0) {
        return -(high + 2);
      } else if (cmp == 0) {
        return high;
      }
    }
    // Perform a binary search in the list.
    while (low <= high) {
      final int mid = (low + high) / 2;
      final int cmp = key.compareTo(entryList.get(mid).getComparableKey());
      if (cmp < 0) {
        high = mid - 1;
      } else if (cmp > 0) {
        low = mid + 1;
      } else {
        return mid;
      }
    }
    // Misses are encoded as -(insertion point + 1), so insertion at 0 is still negative. Key 3 in
    // [2, 5, 9] gives -2.
    return -(low + 1);
  }

  public final void checkMutable() {
    if (isImmutable) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * @return a modifiable version of the overflow map. It is expected that the caller has checked
   *     that it is safe to modify this map before calling. This method will handle making the map
   *     modifiable.
   */
  @SuppressWarnings("unchecked")
  public final SortedMap<K, V> getOverflowMutable() {
    checkMutable();
    // The instanceof test keeps an emptied TreeMap rather than replacing it. descendingOverflowMap
    // is a live view of that same tree.
    if (overflowMap.isEmpty() && !(overflowMap instanceof TreeMap)) {
      overflowMap = new TreeMap<K, V>();
      descendingOverflowMap = ((TreeMap<K, V>) overflowMap).descendingMap();
    }
    return (SortedMap<K, V>) overflowMap;
  }

  /**
   * Removes the mapping for a key from this map if it is present.
   *
   * <p>Returns the value to which this map previously associated the key, or {@code null} if the
   * map contained no mapping for the key.
   */
  @Override
  public final V remove(Object o) {
    checkMutable();
    @SuppressWarnings("unchecked")
    final K key = (K) o;
    final int i = binarySearchEntries(key);
    if (i >= 0) {
      return removeEntryAt(i);
    }
    // An empty overflow map may still be the immutable placeholder, so it is not touched.
    if (overflowMap.isEmpty()) {
      return null;
    }
    return overflowMap.remove(key);
  }

  @Override
  public final int size() {
    return entryList.size() + overflowMap.size();
  }
}
