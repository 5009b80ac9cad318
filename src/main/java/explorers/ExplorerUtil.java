package explorers;

import app.discovery2.DiscoveryListener;
import app.discovery2.Explorer;
import discovery.rpc.ServiceIface;

/**
 * Helpers the explorers share.
 */
public final class ExplorerUtil {
    private ExplorerUtil() {
    }

    /** Tells the discovery listener that the explorer stopped. */
    public static void notifyStopped(Explorer explorer, DiscoveryListener listener, ServiceIface registrar) {
        if (listener != null) {
            listener.onExplorerStopped(explorer);
        }
    }
}
