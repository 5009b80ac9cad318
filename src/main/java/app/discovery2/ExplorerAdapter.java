package app.discovery2;

/**
 * An adapter for the {@link app.discovery2.Explorer} interface. Subclasses wishing
 * to listen for a subset of events need not implement all methods of the
 * interface and can extend this adapter.
 */
public abstract class ExplorerAdapter implements Explorer {

    /**
     * Every event here is a no-op, so a subclass overrides only the events it cares about and the
     * rest are silently ignored.
     */
    @Override
    public void onCleared() {

    }
    @Override
    public void onReset() {

    }
    @Override
    public void onStarted() {

    }

    @Override
    public void onSearchChanged(boolean initialDiscoveryComplete) {

    }

    @Override
    public void onDeviceUpdated(ChangeSet diff, boolean reset) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onClosed() {

    }

}
