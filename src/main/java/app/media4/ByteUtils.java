/*
 * Static helpers for byte arrays: reading 4-byte big-endian ints, decoding UTF-8 ranges and
 * copying sub-ranges, with the string and copy helpers returning null for ranges that run past the
 * array end.
 */
package app.media4;

import java.nio.charset.Charset;

public class ByteUtils {

    public static int readInt(byte[] data) {
        return readIntAt(data, 0);
    }

    public static int readIntAt(byte[] data, int index) {
        // Each byte is masked with 0xFF before shifting so a negative byte is not sign-extended
        // into the upper bits; bytes 00 00 01 02 give 258.
        return (data[index] & 0xFF) << 24
                | (data[index + 1] & 0xFF) << 16 | (data[index + 2] & 0xFF) << 8
                | (data[index + 3] & 0xFF);
    }

    public static String toUtf8String(byte[] bytes) {
        return toUtf8String(bytes, 0, bytes.length);
    }

    public static String toUtf8String(byte[] bytes, int offset, int length) {
        if (bytes == null || bytes.length < offset + length) {
            return null;
        } else {
            return new String(bytes, offset, length, Charset.forName("UTF-8"));
        }
    }

    public static byte[] copyRange(final byte[] input, int offset, int length) {
        // Returns null for a null array, a negative offset, a non-positive length or a range
        // ending past the array.
        if (input == null || offset < 0 || length <= 0 || offset > input.length
                || (offset + length) > input.length) {
            return null;
        }
        byte[] output = new byte[length];
        System.arraycopy(input, offset, output, 0, length);
        return output;
    }

    public static int readBigEndianInt(byte[] data) {
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16
                | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
    }
}
