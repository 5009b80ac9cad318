package cn;

/**
 * collectionSizeOrDefault under its short name: the size of a collection, or the given default
 * for any other iterable.
 */
public final class u_2 {

    private u_2() {
    }

    public static <T> int s(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof java.util.Collection
                ? ((java.util.Collection<?>) iterable).size() : defaultSize;
    }
}
