package a1;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide's cache Key under the name the cover keys use: b(digest) writes the key, a is its charset. */
public interface b extends Key {
    Charset a = Key.CHARSET;

    void b(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        b(messageDigest);
    }
}
