package devicepicker;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.TException;

import app.server.Service2;
import app.server.WhisperPlayServer;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DiscoveryClient;
import discovery.rpc.ServiceIface;
import discovery.rpc.DeviceRequest;
import util.common.StringUtil;
import util.TransportIdParser;

/**
 * Tracks discovered devices as a map from device UUID to the service id each was found under, and
 * tells listeners about fills, additions and removals. A null or empty serviceIds list means there
 * is no service filter.
 */
public class DefaultDeviceDataSource implements DeviceSource {

    private static final String CLASS_NAME = "DefaultDeviceDataSource";

    public final List<String> serviceIds;
    public final List<DeviceSourceListener> listeners;
    /**
     * Values are a service id, or "" when no service filter applies or the entry is the local
     * device. ConcurrentHashMap rejects null values, so "" marks "none", and getServiceId() turns
     * it back into null.
     */
    public final Map<String,String> devicesById;
    /**
     * Both flags are set inside Runnables handed to ThreadUtils.l and read from synchronized methods, so
     * writes must be visible across threads.
     */
    public volatile boolean started;
    public volatile boolean fillPending;
    public boolean addLocalDevice;
    // true when the last fillDeviceList() could not query the discovery service
    private volatile boolean lastFillFailed;

    // remote service management
    public WhisperPlayServer registration;
    public com.amazon.cymeren.devicepicker.android.DiscoveryCallbackService deviceCallback;
    public final Set<String> transports;

    /**
     * The list is stored as given, not copied, and is also the cache key in DeviceDataSourceCache.
     * fillPending starts true so the first setUpAsync() fills even if refresh() was never called.
     */
    public DefaultDeviceDataSource(List<String> serviceIds) {
        this.serviceIds = serviceIds;
        this.listeners = new CopyOnWriteArrayList<DeviceSourceListener>();
        this.devicesById = new ConcurrentHashMap<String,String>();
        transports = new HashSet<String>();
        addDefaultTransports();
        started = false;
        // store a "fill-in" task for when the caller initiates the data source
        fillPending = true;
    }

    public void setAddLocalDevice(boolean addLocalDevice) {
        this.addLocalDevice = addLocalDevice;
    }

    public void startListening() {
        // start the local callback
        if (registration == null) {
            registration = CymeRenUtil.createServer(CLASS_NAME, new Service2[]{
                deviceCallback = new com.amazon.cymeren.devicepicker.android.DiscoveryCallbackService(this)});
        }

        if (!registration.isRunning()) {
            // register for callbacks
            try {
                Log.debug(CLASS_NAME, "setUp - starting callback:" + registration);
                registration.start();
                CymeRenUtil.registerCallback(deviceCallback.getCallback());
            } catch (TException e) {
                Log.error(CLASS_NAME, "Internal Error. Registrar down after got service up notification.", e);
            }
        }
    }

    public void stopListening() {
        // shutdown the local callback
        if (registration != null) {
            Log.debug(CLASS_NAME, "tearDown - regular tearDown");
            try {
                CymeRenUtil.removeRegistrarCallback(deviceCallback.getCallback());
            } catch (TException e) {
                Log.error(CLASS_NAME, "exception in tearDown", e);
            }
            Log.debug(CLASS_NAME, "tearDown - stopping callback:" + registration);
            registration.stop();
        }
    }

    /**
     * started is cleared before stopListening(), so a refresh() during teardown only sets
     * fillPending. Clearing fillPending last then drops that request, and the next setUp does not
     * fill unless refresh() is called again.
     */
    public void tearDownAsync() {
        ThreadUtils.runAsync("DefaultDeviceDataSource_tearDn", new Runnable() {
            @Override
            public void run() {
                Log.debug(CLASS_NAME, "tearDown");
                started = false;
                stopListening();
                fillPending = false;
            }
        });
    }

    /**
     * resolveServices() returns a HashSet, so list order is unspecified apart from one rule. The
     * first device for which CymeRenUtil.isLocalDevice holds is moved to index 0. The result is never null. It is
     * empty when nothing resolves.
     */
    @Override
    public List<Device> getDevices() {
        List<Device> deviceList = new ArrayList<Device>();
        deviceList.addAll(resolveServices(devicesById.keySet()));

        int i = 0;
        int localDeviceIndex = -1;
        // make sure that the local device is at the top
        for (Device device : deviceList) {
            if (CymeRenUtil.isLocalDevice(device)) {
                localDeviceIndex = i;
                break;
            }
            i++;
        }
        if (localDeviceIndex >= 0) {
            // For example, [A, B, L, C] with L at index 2 becomes [L, A, B, C].
            deviceList.add(0, deviceList.remove(localDeviceIndex));
        }
        return deviceList;
    }

    @Override
    public void addListener(DeviceSourceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Order matters: the map is refilled before listeners are told, and getDevices() then reads
     * the refilled map.
     */
    public void fillAsync() {
        // fill in a task
        ThreadUtils.runAsync("DefaultDeviceDataSource_fill", new Runnable() {
            @Override
            public void run() {
                fillDeviceList(serviceIds);
                if (!lastFillFailed) {
                    notifyFilled();
                    CymeRenUtil.registerDevices(getDevices());
                }
            }
        });
    }

    /**
     * The query runs outside the lock. Only the clear-and-replace is synchronized, so
     * onServiceAdded/onServiceRemoved cannot interleave with it. The local device is added with ""
     * only when addLocalDevice is set and the query did not return it.
     */
    public void fillDeviceList(List<String> serviceIds) {
        Log.debug(CLASS_NAME, "fillDeviceList");
        Map<String, String> serviceDeviceMap = queryDevices(serviceIds);
        lastFillFailed = serviceDeviceMap == null;
        if (lastFillFailed) {
            // keep the currently tracked devices
            return;
        }

        synchronized (this) {
            devicesById.clear();
            devicesById.putAll(serviceDeviceMap);
            if (addLocalDevice && !devicesById.containsKey(CymeRenUtil.getLocalUuid())) {
                // make sure the local device is in the map
                devicesById.put(CymeRenUtil.getLocalUuid(), "");
            }
        }

        Log.debug(CLASS_NAME, "Devices running, count=" + devicesById.size());
    }

    /**
     * Returns null for an empty id, for an unknown device (get yields null), and for entries
     * stored with "".
     */
    public String getServiceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        String serviceId = devicesById.get(deviceId);
        if (!"".equals(serviceId)) {
            return serviceId;
        }
        return null;
    }

    /**
     * Query the registered devices for a given set of serviceIds
     *
     * @param serviceIds The set of serviceIds to query for.
     * @return Map of deviceId's to service ID, or null if the query failed
     */
    public final Map<String, String> queryDevices(List<String> serviceIds) {
        // get the list of registered devices, one service at a time
        Map<String, String> serviceDeviceMap = new HashMap<String, String>();
        com.amazon.whisperlink.util.ServiceConnection<ServiceIface, DiscoveryClient> client = null;
        try {
            client = CymeRenUtil.getRegistrarClient();
            if (serviceIds != null && !serviceIds.isEmpty()) {
                for (String serviceId : serviceIds) {
                    List<Device> serviceDevices = client.getClient().getKnownDevices(new DeviceRequest(serviceId, null));
                    for (Device device : serviceDevices) {
                        if (isNewDevice(serviceDeviceMap, device)) {
                            serviceDeviceMap.put(device.getUuid(), serviceId);
                        }
                    }
                }
            } else {
                List<Device> devices = client.getClient().getKnownDevices(null);
                for (Device device : devices) {
                    if (isNewDevice(serviceDeviceMap, device)) {
                        serviceDeviceMap.put(device.getUuid(), "");
                    }
                }
            }
        } catch (TException e) {
            Log.error(CLASS_NAME, "Exception when filling device list:", e);
            return null;
        } finally {
            // Runs on both success and failure whenever CymeRenUtil.getRegistrarClient() returned a client.
            if (client != null) {
                client.close();
            }
        }

        return serviceDeviceMap;
    }

    /**
     * The parameter shadows the field of the same name. Ids for which CymeRenUtil.lookupDevice returns null are left
     * out.
     */
    public final Set<Device> resolveServices(Set<String> devicesById) {
        Set<Device> devices = new HashSet<Device>();
        for (String deviceId : devicesById) {
            Device device = CymeRenUtil.lookupDevice(deviceId);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Returns a copy, and null stays null. DeviceDataSourceCache uses this value as its map key,
     * so null and a list are different keys.
     */
    public List<String> getServiceIds() {
        return serviceIds == null ? null : new ArrayList<String>(serviceIds);
    }

    /**
     * True only if at least one of the device's service map keys is in transports and is also
     * connectable. A null device or one with zero services gives false.
     */
    public boolean hasAllowedTransport(Device device) {
        if (device == null || device.getRoutes() == null || device.getRoutes().isEmpty()) {
            return false;
        }
        Set<String> transportIdSet = device.getRoutes().keySet();
        for (String id : transportIdSet) {
            if (transports.contains(id)) {
                // When filtering by transports, make sure that the transport is connectable.
                if (isConnectable(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The external id is parsed before lookup. hasAllowedTransport() compares service map keys
     * directly.
     */
    public final boolean isTransportAllowed(String transportExternalId) {
        String transportId = TransportIdParser.parse(transportExternalId);
        return transports.contains(transportId);
    }

    /**
     * Both sides null or empty gives true. Otherwise List.equals decides, so order counts: [a, b]
     * against [b, a] gives false.
     */
    public boolean matchesServiceIds(List<String> serviceIds) {
        // if either side has a service id filter, both filters must be equal
        if ((this.serviceIds != null && !this.serviceIds.isEmpty()) || (serviceIds != null && !serviceIds.isEmpty())) {
            if (this.serviceIds == null || !this.serviceIds.equals(serviceIds)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when there is no platform context or no transport is registered under this id.
     */
    public final boolean isConnectable(String id) {
        // look up the transport on the platform
        com.amazon.cymeren.platform.PlatformContext platformContext = com.amazon.cymeren.platform.PlatformContext.getInstance();
        if (platformContext == null) {
            return false;
        }
        com.amazon.whisperlink.transport.TransportSpec trans = platformContext.findTransport(id);
        return trans != null && trans.isConnectable();
    }

    /**
     * device must be non-null, because getUuid() is called before the null check in
     * hasAllowedTransport().
     */
    public final boolean isNewDevice(Map<String, String> serviceDeviceMap, Device device) {
        return !serviceDeviceMap.containsKey(device.getUuid()) && hasAllowedTransport(device);
    }

    /**
     * A removal is honoured only for a tracked device, a service within the filter (or no filter),
     * and an allowed transport.
     */
    public final synchronized boolean shouldRemoveDevice(Device device, String serviceId, String transport) {
        return devicesById.containsKey(device.getUuid())
                && (serviceIds == null || serviceIds.isEmpty() || serviceIds.contains(serviceId))
                && isTransportAllowed(transport);
    }

    /**
     * The CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed inside a
     * callback do not affect the current round.
     */
    public void notifyFilled() {
        for (DeviceSourceListener listener : listeners) {
            listener.dataSourceUpdated(this);
        }
    }

    public final void notifyDeviceAdded(Device device) {
        for (DeviceSourceListener listener : listeners) {
            listener.deviceAdded(this, device);
        }
    }

    public final void notifyDeviceRemoved(Device device) {
        for (DeviceSourceListener listener : listeners) {
            listener.deviceRemoved(this, device);
        }
    }

    /**
     * Request a new fill operation.
     */
    public synchronized void refresh() {
        if (started) {
            fillAsync();
        } else {
            fillPending = true;
        }
    }

    public void removeListener(DeviceSourceListener listener) {
        listeners.remove(listener);
    }

    public void onSearchComplete() {
        Log.debug(CLASS_NAME, "searchComplete");
    }

    /**
     * Listeners are called while this object's lock is held. A device already tracked, or one with
     * no allowed connectable transport, produces no callback.
     */
    public synchronized void onServiceAdded(Device device, Description description, String explorer) {
        Log.debug(CLASS_NAME, "serviceAdded - " + description.toString() + " ; " +
                CymeRenUtil.describeDevice(device) + ", explorer=" + explorer);

        if (isNewDevice(devicesById, device)) {
            if (serviceIds == null || serviceIds.isEmpty()) {
                devicesById.put(device.getUuid(), "");
            } else {
                boolean matched = false;
                for (String sid : serviceIds) {
                    if (sid.equals(description.sid)) {
                        devicesById.put(device.getUuid(), sid);
                        matched = true;
                        break;
                    }
                }
                // the service is not one of the requested ones
                if (!matched) {
                    // The device was not stored, so no added event is sent.
                    return;
                }
            }
            notifyDeviceAdded(device);
        }
    }

    public synchronized void onServiceRemoved(Device device, Description description, String explorer) {
        Log.debug(CLASS_NAME, "serviceRemoved - " + description.toString() + " ; " +
                CymeRenUtil.describeDevice(device) + ", explorer=" + explorer);

        // check for boundary condition: the service we care about is not the one that went down
        if (!shouldRemoveDevice(device, description.getSid(), explorer)) {
            return;
        }

        Log.debug(CLASS_NAME, "serviceRemoved - removing matching device:" +
                CymeRenUtil.describeDevice(device) + ", explorer=" + explorer);

        devicesById.remove(device.getUuid());
        notifyDeviceRemoved(device);
    }

    /**
     * The argument is ignored. The constructor's serviceIds are used.
     */
    @Deprecated
    public void updateDevices(List<String> serviceIds) {
        refresh();
    }

    public final synchronized void setTransports(Set<String> transports) {
        this.transports.clear();
        // null restores the defaults rather than leaving the set empty, which would reject every
        // device.
        if(transports == null) {
            addDefaultTransports();
        } else {
            this.transports.addAll(transports);
        }
    }

    /**
     * started is set before startListening(), so a refresh() arriving from now on fills directly.
     * fillAsync() schedules a separate task, and fillPending is cleared only after that task is
     * handed over.
     */
    public void setUpAsync() {
        ThreadUtils.runAsync("DefaultDeviceDataSource_setup", new Runnable() {
            @Override
            public void run() {
                Log.debug(CLASS_NAME, "setUp");
                started = true;
                startListening();

                if(fillPending) {
                    //when setup succeed, it "fills" the DataSource if the previous refresh() calls were invoked before setup() success.
                    fillAsync();
                    fillPending = false;
                }
            }
        });
    }

    public final void addDefaultTransports() {
        transports.add("inet");
        transports.add("cloud");
    }
}
