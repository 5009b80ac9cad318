package diff;

import java.util.List;

/**
 * Hands a list to a list binding to be diffed against what it shows (instead of replacing it),
 * item by item.
 */
public final class DiffWrapper<T> implements DiffData {
    private final List<T> items;

    public DiffWrapper(List<T> items) {
        this.items = items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
