package app.config3;

/**
 * Tells which stored config a request may build on: the saved section times are sent only while
 * the signature equals the one saved with the cached config.
 */
public interface ConfigSignature {
    String getSignature();
}
