package statlog;

import android.content.Context;

/**
 * Gets log sending going in this process: works out which process hosts the statistics provider
 * and, when that is another one, wakes it so that it sends what it holds.
 */
public class SendServiceLauncher {
    private final Context context;

    public SendServiceLauncher(Context context) {
        this.context = context;
    }

    public void launch() {
        LogIpc.initProcessInfo(context);
        if (LogIpc.isIpcEnabled()) {
            LogIpc.flushLog();
        }
    }
}
