package app.prefs;

import java.util.Map;

/**
 * Writes string preferences; the put methods return the editor for chaining.
 */
public interface PrefsEditor {
    PrefsEditor putString(String key, String value);

    void setMode(int mode);

    void apply();

    PrefsEditor putAll(Map<String, String> map);

    /** putString under the name most callers use. */
    default PrefsEditor put(String key, String value) {
        return putString(key, value);
    }

    /** apply under the name most callers use. */
    default void send() {
        apply();
    }

    /** Sets the mode, then applies. */
    default void send(int mode) {
        setMode(mode);
        apply();
    }

    default PrefsEditor add(String key, String value) {
        return putString(key, value);
    }

    default void report() {
        apply();
    }
}
