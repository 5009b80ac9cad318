package bn;

import kotlin.jvm.functions.Function0;

/**
 * LazyKt under its short name: lazy values, handed on to kotlin.LazyKt.
 */
public final class h_2 {

    private h_2() {
    }

    /** lazy(mode, initializer) */
    public static <T> f_2<T> a(kotlin.a_2 mode, Function0<? extends T> initializer) {
        return new LazyValue<>(kotlin.LazyKt.lazy(mode.mode, initializer));
    }

    /** lazy(initializer), synchronized */
    public static <T> f_2<T> b(Function0<? extends T> initializer) {
        return new LazyValue<>(kotlin.LazyKt.lazy(initializer));
    }
}
