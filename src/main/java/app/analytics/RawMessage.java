package app.analytics;

/** A message kept as it was read; FrozenMap refuses to hash one. */
public interface RawMessage {
}
