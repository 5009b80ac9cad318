/*
 * Keeps an in-memory map from device uuid to DeviceEntry, filled by addDevice and addService and
 * read back through synchronized queries that filter by availability and by service priority
 * against device rank. The constructor seeds the map with the local device and schedules a
 * repeating task that drops unavailable entries once the map grows past capacity, then hands
 * staleThreshold to the route table. Static helpers sort service lists by sid, reduce them to a
 * short hash, and register or look up hash-to-services pairs in the RouteTable reached through
 * PlatformCoreManager. Each route-table path falls back to -1, false or an empty list when the
 * platform or table is absent.
 */
package app.discovery2;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.cymeren.util.HashUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;
import platform.PlatformCoreManager;
import platform.RouteTableProvider;
import cymeren.platform.RouteTable;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceServices;
import util.common.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @brief instance methods of this class are thread safe This class maintains in
 *        memory cache of all devices && services known on the network This
 *        information is stored in the form of DeviceEntry objects
 */
public class DiscoveryStore {
    private static final String TAG = "DiscoveryStore";
    /**
     * Shared by sortServices and computeHash and set in the static block at the end of the class;
     * being non-final, replacing it changes the order both use.
     */
    public static ServiceIdComparator serviceIdComparator;
    /**
     * Size the map may reach before a purge run removes anything; also used as the HashMap's
     * initial capacity.
     */
    public final int capacity;
    /**
     * Not read by any lookup here; updateProviderHash passes it to RouteTable.setLogLevel on each
     * purge run.
     */
    public final int staleThreshold;
    /**
     * volatile so the purge task's zero check sees a value written from another thread.
     */
    public volatile long purgeInterval;
    /*
     * Map of uuid to DeviceEntry for all devices. The entries contain
     * information for all available and non-available devices in memory.
     */
    public final Map<String, DeviceEntry> entries;

    public DiscoveryStore() {
        // Defaults: capacity 300, staleThreshold 2000, and 43200000L as both the first purge delay
        // and the period.
        this(300, 2000, 43200000L);
    }

    public DiscoveryStore(int capacity, int staleThreshold, long purgeInterval) {
        this.capacity = capacity;
        this.staleThreshold = staleThreshold;
        this.purgeInterval = purgeInterval;
        entries = new HashMap<String, DeviceEntry>(capacity);
        // The store always starts with an entry keyed by CymeRenUtil.getLocalUuid(), which clearRemoteDevices keeps.
        entries.put(CymeRenUtil.getLocalUuid(),
                new DeviceEntry(CymeRenUtil.getLocalDevice(true)));

        final Runnable purgeRunnable = new Runnable() {
            @Override
            public void run() {
                // Once purgeInterval is set to zero, each later run throws before purging or
                // touching the route table.
                if (DiscoveryStore.this.purgeInterval == 0) {
                    throw new RuntimeException("cancel");
                }
                // The purge runs under the store lock; updateProviderHash then runs outside it.
                DiscoveryStore.this.purgeStaleEntries();
                DiscoveryStore.this.updateProviderHash();
            }
        };
        // ThreadUtils.k receives the interval as a copied long, used for both the first delay and the
        // period. Later changes to purgeInterval only reach the zero check above.
        ThreadUtils.scheduleAtFixedRate("DiscoveryStore_purge", purgeRunnable,
                this.purgeInterval, this.purgeInterval);
    }

    /**
     * Returns RouteTable.register's result, or -1 when no platform or route table exists;
     * saveServicesHash treats -1 as a failed save.
     */
    public static long lookupHash(String hash, List<Description> services) {
        PlatformManager platform = PlatformCoreManager.getPlatform();
        if (platform == null) {
            return -1L;
        }
        RouteTableProvider client = platform
                .getFeature(RouteTableProvider.class);
        RouteTable provider = client.getRouteTable();
        if (provider == null) {
            Log.debug(TAG, "hash service provider doesn't exist");
            return -1L;
        }
        return provider.register(hash, services);
    }

    public static void sortServices(List<Description> services) {
        if (services == null) {
            Log.error(TAG, "Invalid input null services, can't sort");
            return;
        }
        // Sorts in place by sid, so the caller's own list is reordered; a Description with a null
        // sid makes compareTo throw.
        Collections.sort(services, serviceIdComparator);
    }

    public static void saveServicesHash(String deviceUuid,
            List<Description> services) {
        String error;
        // Empty lists are never registered, so no hash is stored for a device without services.
        if (services == null || services.isEmpty()) {
            Log.warn(TAG,
                    "services is in valid, don't save to database");
            return;
        }
        // computeHash sorts services by sid before hashing, so the list registered below is in sid
        // order.
        String hash = computeHash(services);
        if (StringUtil.isEmpty(hash)) {
            error = "services are not empty, but snapshot hash is empty";
        } else {
            Log.debug(TAG, String.format(
                    "Adding hash %s for services from device %s", hash,
                    deviceUuid));

            // Any result other than -1 counts as success and returns without logging.
            long val = lookupHash(hash, services);
            if (val != -1L) {
                return;
            }
            error = "Fail to save hash services pair into database";
        }
        Log.error(TAG, error);
    }

    /**
     * Returns a new list keeping, in input order, each service that CymeRenUtil.hasPriorityAtMost
     * accepts for the device's rank; null input gives null rather than an empty list.
     */
    public static List<Description> filterServices(List<Description> allServices,
            Device device) {
        if (allServices == null) {
            return null;
        }
        List<Description> resultList = new ArrayList<Description>();
        // The rank is computed once per call, not once per service.
        int deviceRank = CymeRenUtil.getDeviceRank(device);
        for (Description service : allServices) {
            if (CymeRenUtil.hasPriorityAtMost(service, deviceRank)) {
                resultList.add(service);
            }
        }

        return resultList;
    }

    /**
     * Sorting first makes the hash independent of input order: lists [b, a] and [a, b] produce the
     * same string before hashing.
     */
    public static String computeHash(List<Description> services) {
        if (services == null || services.isEmpty()) {
            // Null or empty input returns the hash of the empty string without the ten-character
            // cut applied below.
            return HashUtil.hash("");
        }
        Collections.sort(services, serviceIdComparator);
        String digest = HashUtil.hash(services.toString());
        int len = digest.length();
        // Keeps at most the first ten characters: a 64-character digest gives 10, a 6-character
        // one stays 6.
        int end = len > 10 ? 10 : len;
        return digest.substring(0, end);
    }

    /**
     * Creates the entry when the uuid is new and still calls update on it; returns true if the
     * entry was created or update reports a change.
     */
    public synchronized boolean addDevice(Explorer explorer, Device device) {
        boolean isNewDevice = false;
        String uuid = device.getUuid();
        DeviceEntry store = entries.get(uuid);
        if (store == null) {
            store = new DeviceEntry(device);
            entries.put(uuid, store);
            isNewDevice = true;
        }
        boolean updated = store.update(explorer, device);
        // Non-short-circuit | combines both flags; update has already run either way.
        return updated | isNewDevice;
    }

    public synchronized boolean addService(Description service, Device device) {
        String uuid = device.getUuid();
        boolean result;
        // An empty sid is refused before any entry is looked up or created.
        if (StringUtil.isEmpty(service.getSid())) {
            Log.warn(TAG, "Empty service id from " + uuid + " is not supported");
            result = false;
        } else if (entries.containsKey(uuid)) {
            result = entries.get(uuid).addService(service);
        } else {
            // For an unknown uuid the entry is built from the device and this first service, and
            // true is returned without calling addService.
            DeviceEntry store = new DeviceEntry(device, service);
            entries.put(uuid, store);
            result = true;
        }
        return result;
    }

    /**
     * Not synchronized itself: getLocalServices takes the lock, then saveServicesHash registers
     * the hash outside it. A non-empty returned list has been sorted by sid in place by
     * computeHash.
     */
    public List<Description> getServices() {
        Device local = CymeRenUtil.getLocalDevice(false);
        List<Description> result = getLocalServices();
        saveServicesHash(local.getUuid(), result);
        return result;
    }

    public synchronized void clearRemoteDevices() {
        String localUuid = CymeRenUtil.getLocalUuid();
        // Removing, clearing and re-putting leaves exactly one entry, the one under CymeRenUtil.getLocalUuid().
        DeviceEntry local = entries.remove(localUuid);
        entries.clear();
        // If no local entry was present, this stores null under the local uuid; getDeviceFromEntry
        // and purgeStaleEntries both tolerate a null value.
        entries.put(localUuid, local);
    }

    public synchronized List<DeviceServices> getDevicesWithServices() {
        List<DeviceServices> result = new ArrayList<DeviceServices>();
        for (Map.Entry<String, DeviceEntry> e : entries.entrySet()) {
            // Only entries that pass the available check are listed, each with its services
            // filtered by CymeRenUtil.hasPriorityAtMost against that device's rank.
            Device d = getFullDeviceFromEntry(e);
            if (d != null) {
                List<Description> services = e.getValue().getServices();
                DeviceServices ds = new DeviceServices(d, filterServices(services, d));
                result.add(ds);
            }
        }
        return result;
    }

    /**
     * With available false the entry's getDevice(false) is returned whatever its state; with
     * available true only an available entry yields a device. Empty or unknown uuids give null.
     */
    public synchronized Device getDevice(String uuid, boolean available) {
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        String localUuid = CymeRenUtil.getLocalUuid();
        // For CymeRenUtil.getLocalUuid() the stored entry is not consulted; CymeRenUtil.getLocalDevice(true) is returned instead.
        if (uuid.equals(localUuid)) {
            return CymeRenUtil.getLocalDevice(true);
        }

        DeviceEntry store = getStore(uuid);
        if (store == null) {
            return null;
        }
        Device result = null;
        if ((available && store.isAvailable()) || !available) {
            result = store.getDevice(available);
        }
        return result;
    }

    /**
     * Same availability rule as getDevice, driven by a map entry so list builders avoid a second
     * lookup; a null entry, empty key or null value gives null.
     */
    public synchronized Device getDeviceFromEntry(
            Map.Entry<String, DeviceEntry> entry, boolean available) {
        if (entry == null) {
            return null;
        }
        String uuid = entry.getKey();
        DeviceEntry deviceEntry = entry.getValue();
        if (StringUtil.isEmpty(uuid) || deviceEntry == null) {
            return null;
        }

        String localUuid = CymeRenUtil.getLocalUuid();
        if (localUuid.equals(uuid)) {
            return CymeRenUtil.getLocalDevice(true);
        }

        Device result = null;
        if ((available && deviceEntry.isAvailable()) || !available) {
            result = deviceEntry.getDevice(available);
        }
        return result;
    }

    /**
     * Returns the live DeviceEntry held in the map, so callers act on it after this lock is
     * released.
     */
    public synchronized DeviceEntry getStore(String uuid) {
        return entries.get(uuid);
    }

    /**
     * Entries for which getDeviceFromEntry returns null are skipped, and the local uuid yields
     * CymeRenUtil.getLocalDevice(true).
     */
    public synchronized List<Device> getDeviceList(boolean available) {
        List<Device> deviceList = new ArrayList<Device>(entries.size());
        for (Map.Entry<String, DeviceEntry> entry : entries.entrySet()) {
            Device device = getDeviceFromEntry(entry, available);
            if (device != null) {
                deviceList.add(device);
            }
        }

        return deviceList;
    }

    /**
     * Ignores availability and the local special case, listing each entry's non-null getRawDevice.
     */
    public synchronized List<Device> getAllDevices() {
        List<Device> allDevices = new ArrayList<Device>();
        for (Map.Entry<String, DeviceEntry> entry : entries.entrySet()) {
            Device d = entry.getValue().getRawDevice();
            if (d != null) {
                allDevices.add(d);
            }
        }
        return allDevices;
    }

    /**
     * Unlike getDeviceList, reads each entry's getDevice(available) directly with no local special
     * case. An empty serviceId lists every device found; otherwise the device needs that service,
     * and it must pass hasPriorityAtMost for the device's rank.
     */
    public synchronized List<Device> getDevicesByService(String serviceId,
            boolean available) {
        List<Device> deviceList = new ArrayList<Device>();
        for (Map.Entry<String, DeviceEntry> entry : entries.entrySet()) {
            DeviceEntry store = entry.getValue();
            Device device = store.getDevice(available);
            if (device == null) {
                continue;
            }
            if (!StringUtil.isEmpty(serviceId)) {
                Description desc = store.getServiceFor(available, serviceId);
                if (desc == null) {
                    continue;
                }
                int deviceRank = CymeRenUtil.getDeviceRank(device);
                if (!CymeRenUtil.hasPriorityAtMost(desc, deviceRank)) {
                    continue;
                }
            }
            deviceList.add(device);
        }
        return deviceList;
    }

    /**
     * Returns getFullDevice for any stored entry, available or not, and for the local uuid reads
     * the stored entry rather than CymeRenUtil.getLocalDevice.
     */
    public synchronized Device getDeviceInfo(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        DeviceEntry store = getStore(uuid);
        if (store != null) {
            return store.getFullDevice();
        }
        return null;
    }

    public synchronized Device getFullDeviceFromEntry(
            Map.Entry<String, DeviceEntry> entry) {
        return getDeviceFromEntry(entry, true);
    }

    /**
     * Null when the entry is missing or not available, even if the service is stored on it.
     */
    public synchronized Description getService(String deviceUuid,
            String serviceId) {
        DeviceEntry store = getStore(deviceUuid);
        if (store != null
                && store.isAvailable()) {
            return store.getServiceById(serviceId);
        }
        return null;
    }

    /**
     * Same ten-character hash that getServices registers for the local service list.
     */
    public synchronized String computeLocalHash() {
        List<Description> services = getLocalServices();
        return computeHash(services);
    }

    /**
     * Relies on the local entry being present; the constructor adds it and clearRemoteDevices puts
     * it back.
     */
    public synchronized List<Description> getLocalServices() {
        String localUuid = CymeRenUtil.getLocalUuid();
        DeviceEntry store = getStore(localUuid);
        return store.getServicesList(true);
    }

    /**
     * An unknown uuid returns an immutable empty list rather than null, and availability is not
     * checked.
     */
    public synchronized List<Description> getServicesOf(String deviceUuid) {
        DeviceEntry store = getStore(deviceUuid);
        if (store != null) {
            return store.getServices();
        }
        return Collections.emptyList();
    }

    /**
     * Each failure path, including an empty hash or a null result from getRegistered, returns an
     * immutable empty list, so callers never get null here.
     */
    public List<Description> getServicesFromProvider(String hash) {
        if (StringUtil.isEmpty(hash)) {
            return Collections.emptyList();
        }
        PlatformManager platform = PlatformCoreManager.getPlatform();
        if (platform == null) {
            return Collections.emptyList();
        }
        RouteTableProvider client = platform
                .getFeature(RouteTableProvider.class);
        RouteTable provider = client.getRouteTable();
        if (provider == null) {
            return Collections.emptyList();
        }

        List<Description> services = provider.getRegistered(hash);
        if (services == null) {
            services = Collections.emptyList();
        }
        return services;
    }

    /**
     * False both when the hash is unregistered and when no platform or route table exists, so
     * callers cannot tell the two apart.
     */
    public boolean hasHash(String hash) {
        PlatformManager platform = PlatformCoreManager.getPlatform();
        if (platform == null) {
            return false;
        }
        RouteTableProvider client = platform
                .getFeature(RouteTableProvider.class);
        RouteTable provider = client.getRouteTable();
        if (provider == null) {
            Log.debug(TAG, "hash service provider doesn't exist");
            return false;
        }

        boolean active = provider.isRegistered(hash);
        return active;
    }

    /**
     * Run by the purge task after purgeStaleEntries; does nothing without a platform or route
     * table.
     */
    public void updateProviderHash() {
        PlatformManager platform = PlatformCoreManager.getPlatform();
        if (platform == null) {
            return;
        }
        RouteTableProvider client = platform
                .getFeature(RouteTableProvider.class);
        RouteTable provider = client.getRouteTable();
        if (provider == null) {
            return;
        }
        provider.setLogLevel(staleThreshold);
    }

    /**
     * Does nothing until the map exceeds capacity, then removes every unavailable entry rather
     * than just the excess: with capacity 300 and 310 entries of which 40 are unavailable, 270
     * remain.
     */
    public synchronized void purgeStaleEntries() {
        if (entries.size() <= capacity) {
            return;
        }
        Iterator<Map.Entry<String, DeviceEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DeviceEntry> entry = it.next();
            DeviceEntry store = entry.getValue();
            // Null values, such as one clearRemoteDevices can store, are kept.
            if (store == null) {
                continue;
            }
            if (!store.isAvailable()) {
                it.remove();
            }
        }
    }

    /**
     * Only detaches the explorer through removeExplorer and returns its result; the entry stays in
     * the map until a purge or clearRemoteDevices removes it.
     */
    public synchronized boolean removeDevice(Explorer explorer,
            Device device) {
        String uuid = device.getUuid();
        if (entries.containsKey(uuid)) {
            return entries.get(uuid).removeExplorer(explorer);
        }
        return false;
    }

    /**
     * Delegates removal by name to the entry; false when the uuid is unknown.
     */
    public synchronized boolean removeService(String deviceUuid,
            String name) {
        DeviceEntry store = getStore(deviceUuid);
        if (store == null) {
            return false;
        }
        return store.removeService(name);
    }

    /**
     * Orders descriptions by String.compareTo on their sids, which is case-sensitive and compares
     * UTF-16 code units.
     */
    public static class ServiceIdComparator implements Comparator<Description> {
        public ServiceIdComparator() {
        }

        @Override
        public int compare(Description s1, Description s2) {
            return s1.getSid().compareTo(s2.getSid());
        }
    }

    static {
        // Runs at class load, so the comparator exists before any static helper sorts.
        serviceIdComparator = new ServiceIdComparator();
    }
}
