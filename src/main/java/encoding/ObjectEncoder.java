package encoding;

import com.google.firebase.encoders.b;
import com.google.firebase.encoders.c_2;

/**
 * Fixes the second type parameter of b to c_2. Adds no members.
 */
public interface ObjectEncoder<T> extends b<T, c_2> {
}
