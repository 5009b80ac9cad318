package listeners;

import splitinstall.SessionStateSnapshot;

/**
 * Takes the state updates of split-install sessions (SplitInstallManager; SessionStateUpdateTask
 * hands it each new state).
 */
public interface SessionStateReceiver {
    void receive(SessionStateSnapshot state);
}
