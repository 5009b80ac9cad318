package encoding;

/**
 * The library's ObjectEncoder (an encoder whose second type parameter is ObjectEncoderContext) under
 * this package's name. Adds no members.
 */
public interface ObjectEncoder<T> extends com.google.firebase.encoders.ObjectEncoder<T> {
}
