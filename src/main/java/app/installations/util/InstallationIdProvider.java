package app.installations.util;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * API for fetching the installation id string.
 */
public interface InstallationIdProvider {
    /**
     * Declared non-null, so callers need not null-check the returned value.
     */
    @NonNull
    Task<String> getId();
}
