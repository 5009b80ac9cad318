package bn;

/**
 * A value computed on first use; the same type as f_2, so that it can go where f_2 is asked for.
 */
public interface Lazy<T> extends f_2<T> {
}
