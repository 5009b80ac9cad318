package app.analytics;

/** Suppliers of a fixed instance, and suppliers that ask their delegate once. */
public final class ProviderUtils {
    public static <T> Supplier<T> of(T instance) {
        return () -> instance;
    }

    public static <T> Supplier<T> ofInstance(T instance) {
        return of(instance);
    }

    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        return new Supplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
