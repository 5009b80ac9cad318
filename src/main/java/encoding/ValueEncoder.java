package encoding;

/**
 * The library's ValueEncoder (an encoder whose second type parameter is ValueEncoderContext) under
 * this package's name. Adds no members.
 */
public interface ValueEncoder<T> extends com.google.firebase.encoders.ValueEncoder<T> {
}
