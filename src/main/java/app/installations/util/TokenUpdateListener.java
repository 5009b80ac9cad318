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
    public boolean onStateReceived(l9.PersistedInstallationEntry state) {
        // Only the checked states complete the source; any other state returns false.
        if (state.l() || state.k() || state.i()) {
            idSource.trySetResult(state.d());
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
