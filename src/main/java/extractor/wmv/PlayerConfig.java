package extractor.wmv;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;
import java.util.Arrays;

/**
 * ASF (WMV/WMA) reading helpers: the object GUIDs in their on-disk byte order and little-endian
 * reads from an ExtractorInput (read* consume, peek* only look ahead).
 */
public final class PlayerConfig {

    public static final byte[] HEADER_OBJECT_GUID = guid("75B22630-668E-11CF-A6D9-00AA0062CE6C");
    public static final byte[] DATA_OBJECT_GUID = guid("75B22636-668E-11CF-A6D9-00AA0062CE6C");
    public static final byte[] SIMPLE_INDEX_OBJECT_GUID = guid("33000890-E5B1-11CF-89F4-00A0C90349CB");
    public static final byte[] INDEX_OBJECT_GUID = guid("D6E229D3-35DA-11D1-9034-00A0C90349BE");
    public static final byte[] FILE_PROPERTIES_OBJECT_GUID = guid("8CABDCA1-A947-11CF-8EE4-00C00C205365");
    public static final byte[] STREAM_PROPERTIES_OBJECT_GUID = guid("B7DC0791-A9B7-11CF-8EE6-00C00C205365");
    public static final byte[] AUDIO_MEDIA_GUID = guid("F8699E40-5B4D-11CF-A8FD-00805F5C442B");
    public static final byte[] VIDEO_MEDIA_GUID = guid("BC19EFC0-5B4D-11CF-A8FD-00805F5C442B");

    /** A GUID in ASF's byte order: the first three fields little-endian, the rest as written. */
    public static byte[] guid(String text) {
        String hex = text.replace("-", "");
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new byte[]{b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
                b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]};
    }

    public static boolean guidEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static void peekGuid(ExtractorInput input, byte[] guid) throws IOException {
        input.peekFully(guid, 0, 16);
    }

    /** False at the end of the input. */
    public static boolean readGuid(ExtractorInput input, byte[] guid) throws IOException {
        return input.readFully(guid, 0, 16, true);
    }

    public static long peekLong(ExtractorInput input) throws IOException {
        byte[] b = new byte[8];
        input.peekFully(b, 0, 8);
        return littleEndian(b, 8);
    }

    public static long readLong(ExtractorInput input) throws IOException {
        return readLittleEndian(input, 8);
    }

    public static int readInt(ExtractorInput input) throws IOException {
        return (int) readLittleEndian(input, 4);
    }

    public static int readShort(ExtractorInput input) throws IOException {
        return (int) readLittleEndian(input, 2);
    }

    /** A field of 0, 1, 2 or 4 bytes, as the packet's length-type flags give its size. */
    public static int readVarLength(ExtractorInput input, int size) throws IOException {
        return size == 0 ? 0 : (int) readLittleEndian(input, size);
    }

    private static long readLittleEndian(ExtractorInput input, int size) throws IOException {
        byte[] b = new byte[size];
        input.readFully(b, 0, size);
        return littleEndian(b, size);
    }

    private static long littleEndian(byte[] b, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xFFL);
        }
        return value;
    }

    private PlayerConfig() {
    }
}
