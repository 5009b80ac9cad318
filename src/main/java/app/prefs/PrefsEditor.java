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
}
