package app.prefs;

/**
 * Converts preference keys to and from their encoded form.
 */
public interface KeyCodec {
    String encodeKey(String key);

    String decodeKey(String key);
}
