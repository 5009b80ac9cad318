package app.discovery2;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.CymeRenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;

import app.network.DiscoveryRecordListener;
import discovery.rpc.Description;
import discovery.rpc.Device;
import platform.PlatformCoreManager;

/**
 * Runs the platform's explorers for the registrar: what they find goes into the registrar's
 * DiscoveryStore, and every change is handed to the registrar, which tells its listeners.
 */
public class DiscoveryManager implements DiscoveryListener {
    public final RegistrarService registrar;
    public final ExplorerControl explorerControl;
    public final Map<String, Explorer> explorers = new ConcurrentHashMap<>();
    public final Set<String> running = ConcurrentHashMap.newKeySet();
    public volatile DiscoveryRecordListener recordListener;

    public DiscoveryManager(RegistrarService registrar, ExplorerControl explorerControl) {
        this.registrar = registrar;
        this.explorerControl = explorerControl;
    }

    /** Takes the platform's explorers and starts each. */
    public synchronized void start() {
        PlatformCoreManager platform = PlatformCoreManager.getPlatform();
        if (platform != null && platform.services != null) {
            for (Explorer explorer : platform.getServices()) {
                explorers.put(explorer.getExplorerId(), explorer);
            }
        }
        for (Explorer explorer : explorers.values()) {
            if (running.add(explorer.getExplorerId())) {
                explorer.onStarted();
            }
        }
    }

    public DiscoveryManager getDeviceTracker() {
        return this;
    }

    /** A device the explorers have found (available or not), or null. */
    public Device getDevice(String uuid) {
        return registrar.discoveryStore.getDevice(uuid, false);
    }

    public Device getLatestDevice(String uuid) throws TException {
        return getDevice(uuid);
    }

    public Explorer getExplorer(String explorerId) {
        return explorerId == null ? null : explorers.get(explorerId);
    }

    public List<String> getAvailableExplorers() {
        return new ArrayList<>(running);
    }

    public void setDiscoveryRecordListener(DiscoveryRecordListener listener) {
        this.recordListener = listener;
    }

    public void clearDiscoveredCache() {
        registrar.discoveryStore.clearRemoteDevices();
        for (Explorer explorer : explorers.values()) {
            explorer.onCleared();
        }
    }

    public void stopDiscovery(boolean closing) {
        for (Explorer explorer : explorers.values()) {
            if (running.remove(explorer.getExplorerId())) {
                explorer.onStopped();
                if (closing) {
                    explorer.onClosed();
                }
            }
        }
    }

    /** The explorer looks for the device again. */
    public void refreshDiscovery(Device device, String explorerId) {
        Explorer explorer = getExplorer(explorerId);
        if (explorer != null) {
            explorer.onReset();
        }
    }

    /** Devices whose device manager can't be reached are dropped from every explorer. */
    public void verifyConnectivity(List<Device> devices) {
        for (Device device : devices) {
            if (device == null || CymeRenUtil.isLocalDevice(device)) {
                continue;
            }
            if (!CymeRenUtil.isDeviceManagerReachable(device, device.getUuid(), 5000)) {
                for (Explorer explorer : explorers.values()) {
                    registrar.discoveryStore.removeDevice(explorer, device);
                }
            }
        }
    }

    public void searchAll(Description filter, List<String> explorerIds, boolean optimized) {
        for (Explorer explorer : select(explorerIds)) {
            explorer.onSearchChanged(false);
        }
    }

    public void cancelSearch(List<String> explorerIds) {
        for (Explorer explorer : select(explorerIds)) {
            explorer.onSearchChanged(true);
        }
    }

    public void setDiscoverable(int appDiscoveryFlags, List<String> explorerIds) {
        for (Explorer explorer : select(explorerIds)) {
            registrar.notifyDiscoverable(explorer);
        }
    }

    public void setUndiscoverable(List<String> explorerIds) {
        for (Explorer explorer : select(explorerIds)) {
            explorerControl.markUndiscoverable(explorer.getExplorerId());
        }
    }

    /** Hands this device's pending service changes to every running explorer to announce. */
    public void announceRecords(boolean force) {
        ChangeSet changes = registrar.changeBuffer.takePending();
        for (Explorer explorer : explorers.values()) {
            if (running.contains(explorer.getExplorerId())) {
                explorer.onDeviceUpdated(changes, force);
            }
        }
    }

    /** The explorers of those ids; all of them for null. Unknown ids are refused. */
    public final Collection<Explorer> select(List<String> explorerIds) {
        if (explorerIds == null) {
            return new ArrayList<>(explorers.values());
        }
        List<Explorer> selected = new ArrayList<>();
        for (String id : new HashSet<>(explorerIds)) {
            Explorer explorer = explorers.get(id);
            if (explorer == null) {
                throw new IllegalStateException("No explorer " + id);
            }
            selected.add(explorer);
        }
        return selected;
    }

    @Override
    public void onServiceAdded(Explorer explorer, Description description, Device device) {
        if (registrar.discoveryStore.addService(description, device)) {
            registrar.notifyServiceAdded(explorer, description, device);
        }
    }

    @Override
    public void onServiceRemoved(Explorer explorer, Description description, Device device) {
        if (registrar.discoveryStore.removeService(device.getUuid(), description.getSid())) {
            registrar.notifyServiceLost(explorer, description, device);
        }
    }

    @Override
    public void onExplorerAdded(Explorer explorer, Device device) {
        explorers.put(explorer.getExplorerId(), explorer);
    }

    @Override
    public void onExplorerRemoved(Explorer explorer) {
        explorers.remove(explorer.getExplorerId());
        running.remove(explorer.getExplorerId());
    }

    @Override
    public void onExplorerStopped(Explorer explorer) {
        running.remove(explorer.getExplorerId());
        Log.debug("DiscoveryManager", "Explorer stopped: " + explorer.getExplorerId());
    }

    @Override
    public boolean onDeviceFound(Explorer explorer, Device device) {
        return registrar.discoveryStore.addDevice(explorer, device);
    }

    /** The registrar tells its listeners the explorer's search is over. */
    @Override
    public void searchComplete(Explorer explorer) {
        registrar.notifyDiscoveryStarted(explorer);
    }

    @Override
    public PlayerConfig getExplorerState() {
        return new PlayerConfig(new HashSet<>(running));
    }

    @Override
    public DiscoveryStore getEventQueue() {
        return registrar.discoveryStore;
    }
}
