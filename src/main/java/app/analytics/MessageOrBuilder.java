package app.analytics;

/** A message or a builder of one. */
public interface MessageOrBuilder {
}
