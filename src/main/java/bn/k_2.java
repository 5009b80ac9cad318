package bn;

/**
 * Result under its short name, for resuming continuations: b(value) is the boxed successful
 * result, which kotlin.Result keeps as the value itself; the field b is the companion.
 */
public final class k_2 {
    public static final a_2 b = new a_2();

    private k_2() {
    }

    /** Result.constructor-impl: a success holds the value itself. */
    public static Object b(Object value) {
        return value;
    }

    /** Result.Companion */
    public static final class a_2 {
        private a_2() {
        }
    }
}
