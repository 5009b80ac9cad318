package bn;

/**
 * Lazy under its short name: a value computed on first use, as kotlin.Lazy.
 */
public interface f_2<T> extends kotlin.Lazy<T> {
}
