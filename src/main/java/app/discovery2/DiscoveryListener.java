package app.discovery2;

import discovery.rpc.Description;
import discovery.rpc.Device;

/**
 * Gets called to inform the application of discovery activity: services added and removed.
 */
public interface DiscoveryListener {

    /**
     * Every event carries the Explorer that reported it, alongside the service description and the
     * device hosting it.
     */
    void onServiceAdded(Explorer service,
                        Description description, Device device);

    void onServiceRemoved(Explorer service,
                          Description description, Device device);

    /**
     * Called when a new discovery service is added.
     */
    void onExplorerAdded(Explorer service, Device device);

    /**
     * Called when a discovery service is removed.
     */
    void onExplorerRemoved(Explorer service);

    /**
     * Called when a discovery service is stopped.
     */
    void onExplorerStopped(Explorer service);

    boolean onDeviceFound(Explorer service, Device d);

    /**
     * Called when an explorer's search is over.
     */
    void searchComplete(Explorer service);

    PlayerConfig getExplorerState();

    DiscoveryStore getEventQueue();
}
