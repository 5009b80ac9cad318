package app.installations.util;

import androidx.annotation.NonNull;

/**
 * API for fetching the installation id string.
 */
public interface InstallationIdProvider {
    /**
     * Declared non-null, so callers need not null-check the returned value.
     */
    @NonNull
    c7.e_2<String> getId();
}
