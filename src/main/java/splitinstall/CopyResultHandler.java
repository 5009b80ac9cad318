/*
 * Receives the outcome of a split copy and forwards it to SplitInstallManager as a session state
 * update: status 5 with error 0 on success, status 6 with the given code on failure. A restart
 * request re-broadcasts the held intent, marking it so that a repeat only logs an error.
 */
package splitinstall;

import android.content.Context;
import android.content.Intent;

public final class CopyResultHandler implements SplitCopyCallback {
    public final SplitInstallManager manager;
    public final SessionStateSnapshot sessionState;
    public final Intent intent;
    public final Context context;

    public CopyResultHandler(SplitInstallManager manager, SessionStateSnapshot sessionState, Intent intent, Context context) {
        this.manager = manager;
        this.sessionState = sessionState;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void onInstalled() {
        SplitInstallManager.updateSessionState(manager, sessionState, 5, 0);
    }

    @Override
    public final void onFailed(int errorCode) {
        SplitInstallManager.updateSessionState(manager, sessionState, 6, errorCode);
    }

    @Override
    public final void requestRestart() {
        // The intent is re-broadcast only once; a second attempt is logged instead.
        if (!intent.getBooleanExtra("triggered_from_app_after_verification", false)) {
            intent.putExtra("triggered_from_app_after_verification", true);
            context.sendBroadcast(intent);
            return;
        }
        SplitInstallManager.getLogger(manager).e("Splits copied and verified more than once.");
    }
}
