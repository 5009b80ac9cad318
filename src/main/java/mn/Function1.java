package mn;

/**
 * A function of one argument; the same type as l_2, so that it can go where l_2 is asked for.
 */
public interface Function1<P1, R> extends l_2<P1, R> {
}
