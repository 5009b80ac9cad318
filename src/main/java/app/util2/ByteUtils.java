package app.util2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util5.Md5Utils;

/**
 * Hex strings and MD5 digests of bytes and files, for download names and checks.
 */
public final class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "";
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The MD5 of the bytes as 32 hex digits. */
    public static String getMd5String(byte[] bytes) {
        return toHexString(Md5Utils.md5(bytes));
    }

    /** The digest that request signatures use: the MD5 of the bytes in hex. */
    public static String digest(byte[] bytes) {
        return getMd5String(bytes);
    }

    /** A file-name-safe key for the bytes (a URL, say): their MD5 in hex. */
    public static String encode(byte[] bytes) {
        return getMd5String(bytes);
    }

    /** The MD5 of a file's content in hex, or null when the file can't be read. */
    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            return toHexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
