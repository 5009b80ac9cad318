/*
 * A Runnable that publishes a copy of a session state with its status and error code replaced.
 * When run, it hands a new SplitInstallSessionState to the manager through the
 * SessionStateReceiver interface. The id, byte counts, module names, languages, resolution intent
 * and split-file intents are copied unchanged from the snapshot.
 */
package splitinstall;

import listeners.SessionStateReceiver;

public final class SessionStateUpdateTask implements Runnable {
    public final SplitInstallManager callback;
    public final SessionStateSnapshot state;
    public final int status;
    public final int errorCode;

    public SessionStateUpdateTask(SplitInstallManager callback, SessionStateSnapshot sessionStateSnapshot, int status, int errorCode) {
        this.callback = callback;
        this.state = sessionStateSnapshot;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // The manager is used through its SessionStateReceiver type, which it has to implement for
        // this assignment to compile.
        SessionStateReceiver receiver = this.callback;
        SessionStateSnapshot sessionStateSnapshot = this.state;
        int newStatus = this.status;
        int newErrorCode = this.errorCode;
        receiver.receive(new SplitInstallSessionState(sessionStateSnapshot.getSessionId(), newStatus, newErrorCode, sessionStateSnapshot.getBytesDownloaded(), sessionStateSnapshot.getTotalBytesToDownload(), sessionStateSnapshot.getModuleNamesNullable(), sessionStateSnapshot.getLanguagesNullable(), sessionStateSnapshot.getResolutionIntent(), sessionStateSnapshot.getSplitFileIntents()));
    }
}
