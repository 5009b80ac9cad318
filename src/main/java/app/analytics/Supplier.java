package app.analytics;

/** Supplies a value. */
public interface Supplier<T> {
    T get();
}
