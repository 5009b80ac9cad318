package bn;

/**
 * TuplesKt under its short name: a is to, pairing two values.
 */
public final class p_2 {

    private p_2() {
    }

    /** first to second */
    public static <A, B> j_2<A, B> a(A first, B second) {
        return new j_2<>(first, second);
    }
}
