package app.discovery2;

import com.amazon.whisperlink.util.CymeRenUtil;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What DiscoveryStore knows of one device: its record, the explorers that currently see it (with
 * the route each reported) and its services by sid. A device is available while at least one
 * explorer sees it; the local device always is.
 */
public class DeviceEntry {
    public Device device;
    public final Map<String, Route> explorerRoutes = new HashMap<>();
    public final Set<String> explorers = new HashSet<>();
    public final Map<String, Description> services = new LinkedHashMap<>();

    public DeviceEntry(Device device) {
        this.device = device;
    }

    public DeviceEntry(Device device, Description service) {
        this(device);
        addService(service);
    }

    /** Records that the explorer sees the device; true when something changed. */
    public synchronized boolean update(Explorer explorer, Device found) {
        boolean changed = explorers.add(explorer.getExplorerId());
        if (found.getRoutes() != null) {
            for (Map.Entry<String, Route> route : found.getRoutes().entrySet()) {
                Route old = explorerRoutes.put(route.getKey(), route.getValue());
                changed |= old == null || !old.deepEquals(route.getValue());
            }
        }
        if (!found.isEqualTo(device)) {
            Map<String, Route> routes = device.getRoutes();
            device = new Device(found);
            if (routes != null && device.getRoutes() == null) {
                device.setRoutes(routes);
            }
            changed = true;
        }
        return changed;
    }

    public synchronized boolean removeExplorer(Explorer explorer) {
        explorerRoutes.remove(explorer.getExplorerId());
        return explorers.remove(explorer.getExplorerId());
    }

    public synchronized boolean addService(Description service) {
        Description old = services.put(service.getSid(), service);
        return old == null || !old.equalTo(service);
    }

    public synchronized boolean removeService(String sid) {
        return services.remove(sid) != null;
    }

    public synchronized boolean isAvailable() {
        return !explorers.isEmpty() || CymeRenUtil.isLocalDevice(device) || device.getUuid().equals(CymeRenUtil.getLocalUuid());
    }

    public synchronized Device getRawDevice() {
        return device;
    }

    /** A copy of the device with the routes its explorers reported; null if unavailable and asked for an available one. */
    public synchronized Device getDevice(boolean available) {
        if (available && !isAvailable()) {
            return null;
        }
        Device copy = new Device(device);
        Map<String, Route> routes = new HashMap<>();
        if (device.getRoutes() != null) {
            routes.putAll(device.getRoutes());
        }
        routes.putAll(explorerRoutes);
        copy.setRoutes(routes);
        return copy;
    }

    public synchronized Device getFullDevice() {
        return getDevice(false);
    }

    public synchronized Description getServiceById(String sid) {
        return services.get(sid);
    }

    public synchronized Description getServiceFor(boolean available, String sid) {
        if (available && !isAvailable()) {
            return null;
        }
        return services.get(sid);
    }

    public synchronized List<Description> getServices() {
        return new ArrayList<>(services.values());
    }

    /** The services, as a new list (copies of each when asked). */
    public synchronized List<Description> getServicesList(boolean copy) {
        List<Description> list = new ArrayList<>(services.size());
        for (Description d : services.values()) {
            list.add(copy ? d.deepCopy() : d);
        }
        return list;
    }
}
