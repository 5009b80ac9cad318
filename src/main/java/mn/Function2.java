package mn;

/**
 * A function of two arguments; the same type as p_2, so that it can go where p_2 is asked for.
 */
public interface Function2<P1, P2, R> extends p_2<P1, P2, R> {
}
