package app.analytics;

/**
 * Same contract as FlagProvider: one enabled state per implementation.
 */
public interface FlagSupplier {

  /** Indicates whether the flag associated with this object is enabled. */
  boolean isEnabled();
}
