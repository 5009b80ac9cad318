package bn;

/**
 * Pairs: a is the short name of to.
 */
public final class TuplesKt {

    private TuplesKt() {
    }

    /** first to second */
    public static <A, B> Pair<A, B> a(A first, B second) {
        return new Pair<>(first, second);
    }
}
