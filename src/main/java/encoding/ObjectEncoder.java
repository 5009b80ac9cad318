package encoding;

import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Fixes the second type parameter of Encoder to ObjectEncoderContext. Adds no members.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
