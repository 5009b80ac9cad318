package app.util;

import java.nio.charset.StandardCharsets;

import util.Md5Tool;

/**
 * Turns a url into a fixed-length name: the lower-case hex MD5 of its UTF-8 bytes.
 */
public final class UrlHasher {

    private UrlHasher() {
    }

    public static String hash(String url) {
        return Md5Tool.getMd5String(url.getBytes(StandardCharsets.UTF_8));
    }
}
