package app.analytics;

import java.util.Arrays;

/** Value helpers of the message runtime. */
public final class ValueUtils {
    public static int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
