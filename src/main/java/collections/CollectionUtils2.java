package collections;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    /** The index of the last element; -1 for an empty list. */
    public static int getLastIndex(List<?> list) {
        return list.size() - 1;
    }
}
