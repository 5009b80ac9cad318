package app.analytics;

/** A boolean feature flag. */
public interface FlagProvider {

  /** Indicates whether the flag associated with this object is enabled. */
  boolean isEnabled();
}
