package app.prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Typed reads from a preference store, each with a caller-supplied default.
 */
public interface PrefsReader {
    double getDouble(@NonNull String key, double defaultValue);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    int getInt(@NonNull String key, int defaultValue);

    @Nullable
    String getString(@NonNull String key, @Nullable String defValue);
}
