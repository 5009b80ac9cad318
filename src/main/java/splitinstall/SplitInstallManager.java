package splitinstall;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listeners.SessionStateReceiver;
import logging.Logger;

/**
 * Keeps the latest state of each split-install session while enabled. Status updates
 * (CopyResultHandler) reach it on the main thread through SessionStateUpdateTask.
 */
public final class SplitInstallManager implements SessionStateReceiver {
    private static SplitInstallManager instance;

    private final Logger logger = new Logger("SplitInstallManager");
    private final Handler handler;
    private final Map<Integer, SessionStateSnapshot> sessions = new ConcurrentHashMap<>();
    private volatile boolean enabled;

    private SplitInstallManager(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public static synchronized SplitInstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplitInstallManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void updateSessionState(SplitInstallManager manager, SessionStateSnapshot state, int status, int errorCode) {
        manager.handler.post(new SessionStateUpdateTask(manager, state, status, errorCode));
    }

    public static Logger getLogger(SplitInstallManager manager) {
        return manager.logger;
    }

    @Override
    public void receive(SessionStateSnapshot state) {
        if (enabled) {
            sessions.put(state.getSessionId(), state);
        }
    }
}
