package app.analytics;

import java.util.Collections;

/** The empty iterable SmallSortedMap hands out for an empty overflow map. */
final class EmptySet {
    private EmptySet() {
    }

    public static <T> Iterable<T> iterable() {
        return Collections.emptySet();
    }
}
