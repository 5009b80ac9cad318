package app.installations.util;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the id source with the id of a received state.
 */
public class TokenUpdateListener implements InstallationStateListener {
    public final TaskCompletionSource<String> idSource;

    public TokenUpdateListener(TaskCompletionSource<String> idSource) {
        this.idSource = idSource;
    }

    @Override
    public boolean onStateReceived(com.google.firebase.installations.local.PersistedInstallationEntry state) {
        // Only the checked states complete the source; any other state returns false.
        if (state.isUnregistered() || state.isRegistered() || state.isErrored()) {
            idSource.trySetResult(state.getFirebaseInstallationId());
            return true;
        }
        return false;
    }

    /**
     * Exceptions never complete the source; it stays pending until a matching state arrives.
     */
    @Override
    public boolean onException(Exception exception) {
        return false;
    }
}
