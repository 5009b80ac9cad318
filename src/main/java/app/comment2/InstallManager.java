/*
 * Thin Receiver that passes source lookup, attaching and received referrers on to a
 * DefaultInstallInfoReader created in its constructor.
 */
package app.comment2;

import analytics.ServiceProvider;
import app.contract.Receiver;
import app.contract.ResultListener;
import app.datasource.ReferrerSource;
import app.datasource.SourceDescriptor;
import app.log.PLog;

public class InstallManager implements Receiver, ReferrerSource {
    public DefaultInstallInfoReader infoReader;

    public InstallManager() {
        // Throws IllegalArgumentException from checkConfig when no TaskConfig is provided.
        infoReader = new DefaultInstallInfoReader();
    }

    public static Receiver getInstance() {
        // Returns whatever Receiver ServiceProvider supplies, not a new InstallManager.
        Receiver manager = ServiceProvider.provide(Receiver.class);
        PLog.verbose("InstallManager", "getInstance: " + manager);
        return manager;
    }

    @Override
    public SourceDescriptor getSource() {
        return infoReader.getSource();
    }

    public void onReferrerReceived(String referrer) {
        infoReader.onGpReferrerReceived(referrer);
    }

    @Override
    public void attach(ResultListener dispatcher) {
        infoReader.attach(dispatcher);
    }
}
