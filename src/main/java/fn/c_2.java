package fn;

/**
 * COROUTINE_SUSPENDED under its short name: the value a suspending call returns when it has
 * suspended.
 */
public final class c_2 {

    private c_2() {
    }

    public static Object c() {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
