/*
 * XORs each input byte with the key byte at the same position modulo the key length, repeating the
 * key across the input, and builds a String with the platform default charset. XOR is its own
 * inverse, so the same loop applied to plain bytes produces the encrypted form.
 */
package app.util6;

public class XorCipher {
    public static String xorDecrypt(byte[] encryptedBytes) {
        byte[] key = "XOR_KEY_PLACEHOLDER".getBytes();
        byte[] result = new byte[encryptedBytes.length];

        for (int i = 0; i < encryptedBytes.length; i++) {
            result[i] = (byte) (encryptedBytes[i] ^ key[i % key.length]);
        }

        return new String(result);
    }

}
