package bn;

/**
 * A kotlin.Lazy seen as this package's Lazy and f_2.
 */
final class LazyValue<T> implements Lazy<T> {
    private final kotlin.Lazy<T> lazy;

    LazyValue(kotlin.Lazy<T> lazy) {
        this.lazy = lazy;
    }

    @Override
    public T getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }

    @Override
    public String toString() {
        return lazy.toString();
    }
}
