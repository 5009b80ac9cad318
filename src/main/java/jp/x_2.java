package jp;

import org.libtorrent4j.Vectors;
import org.libtorrent4j.swig.byte_vector;

/**
 * libtorrent4j's Vectors: byte arrays to and from native byte vectors.
 */
public final class x_2 {
    public static byte[] b(byte_vector vector) {
        return Vectors.byte_vector2bytes(vector);
    }

    public static byte_vector e(byte[] bytes) {
        return Vectors.bytes2byte_vector(bytes);
    }
}
