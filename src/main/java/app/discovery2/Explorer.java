package app.discovery2;

/**
 * A discovery mechanism (such as mDNS) that finds devices and their services. It is known by its
 * explorer id and told of the discovery life cycle; ExplorerAdapter gives empty handlers.
 */
public interface Explorer {
    String getExplorerId();

    void onCleared();

    void onReset();

    void onStarted();

    void onSearchChanged(boolean initialDiscoveryComplete);

    void onDeviceUpdated(ChangeSet diff, boolean reset);

    void onStopped();

    void onClosed();
}
