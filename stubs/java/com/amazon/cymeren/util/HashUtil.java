// Stand-in for the Amazon WhisperLink SDK's hash helper (com.amazon.cymeren.util.b /
// com.amazon.whisperlink.util.b), which no registry serves: hash() turns a string into its digest,
// used to tell whether a service list changed and to shorten device names.
package com.amazon.cymeren.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private HashUtil() {
    }

    /** The SHA-1 digest of the string's UTF-8 bytes, as lower-case hex. */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte part : digest) {
                hex.append(String.format("%02x", part & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
