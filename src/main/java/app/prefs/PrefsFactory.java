package app.prefs;

import androidx.annotation.NonNull;

/**
 * Opens a named preference reader; the name and key must be non-null.
 */
public interface PrefsFactory {
    @NonNull
    PrefsReader openPrefs(@NonNull String prefsName, @NonNull String encryptKey);
}
