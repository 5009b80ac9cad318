package bn;

import kotlin.jvm.functions.Function0;

/**
 * Lazy values, handed on to kotlin.LazyKt; b is the short name of lazy.
 */
public final class LazyKt {

    private LazyKt() {
    }

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return new LazyValue<>(kotlin.LazyKt.lazy(initializer));
    }

    /** lazy */
    public static <T> Lazy<T> b(Function0<? extends T> initializer) {
        return lazy(initializer);
    }
}
