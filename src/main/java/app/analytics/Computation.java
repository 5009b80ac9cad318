package app.analytics;

/**
 * Computes a value.
 */
public interface Computation<V> {
  /**
   * BinderCallHelper may call this twice, so it should be safely repeatable.
   */
  V compute();
}
