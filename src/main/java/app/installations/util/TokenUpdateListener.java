package app.installations.util;

/**
 * Completes the id source with the id of a received state.
 */
public class TokenUpdateListener implements InstallationStateListener {
    public final c7.f_2<String> idSource;

    public TokenUpdateListener(c7.f_2<String> idSource) {
        this.idSource = idSource;
    }

    @Override
    public boolean onStateReceived(l9.d_2 state) {
        // Only the checked states complete the source; any other state returns false.
        if (state.l() || state.k() || state.i()) {
            idSource.e(state.d());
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
