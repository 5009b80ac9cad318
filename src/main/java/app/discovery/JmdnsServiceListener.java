package app.discovery;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.CymeRenUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import app.discovery2.DiscoveryListener;
import app.discovery2.Explorer;
import discovery.rpc.Description;
import discovery.rpc.Device;
import mdns.MdnsServiceListener;
import mdnsutil.MdnsRecords;

/**
 * Turns the WhisperLink mDNS records the JmdnsManager's client sees into discovery events: a new
 * instance is resolved, a resolved one becomes a device found with its service, a removed one a
 * service lost. Records of this device are skipped.
 */
public class JmdnsServiceListener implements MdnsServiceListener {
    public final Explorer explorer;
    public final JmdnsManager manager;
    public final DiscoveryListener discoveryListener;
    /** What each instance name announced, so that its removal can be told. */
    public final Map<String, Object[]> found = new ConcurrentHashMap<>();

    public JmdnsServiceListener(Explorer explorer, JmdnsManager manager, DiscoveryListener discoveryListener) {
        this.explorer = explorer;
        this.manager = manager;
        this.discoveryListener = discoveryListener;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        manager.resolveService(event.getType(), event.getName(), null);
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo info = event.getInfo();
        Device device = MdnsRecords.readDevice(info);
        Description service = MdnsRecords.readService(info);
        if (device == null || service == null || device.getUuid().equals(CymeRenUtil.getLocalUuid())) {
            return;
        }
        Log.debug("JmdnsServiceListener", "Resolved " + event.getName() + " on " + device.getUuid());
        found.put(event.getName(), new Object[] {device, service});
        discoveryListener.onDeviceFound(explorer, device);
        discoveryListener.onServiceAdded(explorer, service, device);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        Object[] lost = found.remove(event.getName());
        if (lost != null) {
            discoveryListener.onServiceRemoved(explorer, (Description) lost[1], (Device) lost[0]);
        }
    }

    /** Forgets what was found, so that it is told again when seen again. */
    public void clearDiscoveredCache() {
        found.clear();
    }

    public void clearCacheForDiscoveryManager2() {
        found.clear();
    }
}
