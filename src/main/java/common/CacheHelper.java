package common;

/**
 * Text checks of the device helpers.
 */
public final class CacheHelper {
    private CacheHelper() {
    }

    /** Null or no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
