package encoding;

import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.ValueEncoderContext;

/**
 * Fixes the second type parameter of Encoder to ValueEncoderContext. Adds no members.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
