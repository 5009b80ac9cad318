/*
 * Computes MD5 digests and compares two digests byte by byte.
 */
package app.util5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static byte[] md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the platform has no MD5 provider; callers then get null instead of a
        // digest.
        return null;
    }

    public static boolean isSameDigest(byte[] ia, byte[] ib) {
        if (ia == null || ib == null) {
            return false;
        }
        // Both arrays must be exactly 16 bytes, the MD5 length. A 16-byte array and a 20-byte
        // array compare false before any byte is read.
        if (ia.length != 16 || ia.length != ib.length) {
            return false;
        }
        for (int i = 0; i < ia.length; ++i) {
            if (ia[i] != ib[i]) {
                return false;
            }
        }
        return true;
    }
}
