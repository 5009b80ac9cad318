package wrapper;

import java.util.List;

import diff.DiffData;

/**
 * Hands a list to a list binding as a new value each time, so the binding diffs it against what
 * it shows even when the same list object was changed in place.
 */
public final class ValueWrapper<T> implements DiffData {
    private final List<T> items;

    public ValueWrapper(List<T> items) {
        this.items = items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
