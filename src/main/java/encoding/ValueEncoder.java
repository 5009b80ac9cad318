package encoding;

import com.google.firebase.encoders.b;
import com.google.firebase.encoders.d_2;

/**
 * Fixes the second type parameter of b to d_2. Adds no members.
 */
public interface ValueEncoder<T> extends b<T, d_2> {
}
