/*
 * Converts a string of hex digit pairs to bytes, two characters per byte. For example, "0aFF"
 * yields {10, -1}.
 */
package app.util6;

public class HexUtil {
    public static byte[] hexToBytes(String hex) throws IllegalArgumentException {
        int len = hex.length();
        // An odd length throws here. A pair that is not valid hex throws NumberFormatException
        // from parseInt.
        if (len % 2 != 0) {
            throw new IllegalArgumentException("Hex string has odd number of characters");
        }

        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            String s = hex.substring(i, i + 2);
            // The cast narrows values above 127, so "ff" parses to 255 and is stored as -1.
            bytes[i / 2] = (byte) Integer.parseInt(s, 16);
        }

        return bytes;
    }
}
