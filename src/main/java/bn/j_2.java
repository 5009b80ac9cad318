package bn;

/**
 * Pair under its short name.
 */
public final class j_2<A, B> extends Pair<A, B> {

    public j_2(A first, B second) {
        super(first, second);
    }
}
