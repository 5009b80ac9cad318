package app.analytics;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * SmallSortedMap's entries: first its sorted list, then its overflow map. Removing through the
 * iterator checks that the map is mutable and refills the list from the overflow map.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class EntrySet extends AbstractSet<Map.Entry> {
    private final SmallSortedMap map;

    EntrySet(SmallSortedMap map, SortedMapAccess access) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean add(Map.Entry entry) {
        if (contains(entry)) {
            return false;
        }
        map.put((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

    @Override
    public boolean contains(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        Object existing = map.get(entry.getKey());
        Object value = entry.getValue();
        return existing == value || (existing != null && existing.equals(value));
    }

    @Override
    public boolean remove(Object o) {
        if (!contains(o)) {
            return false;
        }
        map.remove(((Map.Entry) o).getKey());
        return true;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        return new Iterator<Map.Entry>() {
            private int pos = -1;
            private boolean nextCalled;
            private Iterator<Map.Entry> overflowIterator;

            @Override
            public boolean hasNext() {
                return pos + 1 < SmallSortedMap.entryListOf(map).size()
                        || (!SmallSortedMap.overflowMapOf(map).isEmpty() && overflow().hasNext());
            }

            @Override
            public Map.Entry next() {
                nextCalled = true;
                List list = SmallSortedMap.entryListOf(map);
                if (++pos < list.size()) {
                    return (Map.Entry) list.get(pos);
                }
                if (!overflow().hasNext()) {
                    throw new NoSuchElementException();
                }
                return overflow().next();
            }

            @Override
            public void remove() {
                if (!nextCalled) {
                    throw new IllegalStateException("remove() was called before next()");
                }
                nextCalled = false;
                SmallSortedMap.checkMutableOf(map);
                if (pos < SmallSortedMap.entryListOf(map).size()) {
                    SmallSortedMap.removeEntryAtOf(map, pos--);
                } else {
                    overflow().remove();
                }
            }

            private Iterator<Map.Entry> overflow() {
                if (overflowIterator == null) {
                    overflowIterator = SmallSortedMap.overflowMapOf(map).entrySet().iterator();
                }
                return overflowIterator;
            }
        };
    }
}
