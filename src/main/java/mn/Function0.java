package mn;

/**
 * A function of no arguments; the same type as a_2, so that it can go where a_2 is asked for.
 */
public interface Function0<R> extends a_2<R> {
}
