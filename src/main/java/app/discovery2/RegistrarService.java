/*
 * Keeps the local registry of services and device callbacks, and passes discovery events on to
 * registered listeners. Apps register services in one of three ways: as startable services
 * announced from their manifests, as dynamic services registered at runtime, or as callbacks. Each
 * registration becomes a ServiceEntry in serviceEntries and, where needed, a record in
 * discoveryStore. Explorers report devices and services through the notify methods, which fan out
 * to every DiscoveryService listener in callbackCache. A startable service's entry appears only
 * when registerService runs. startAndWait blocks on the service's monitor until then, and
 * registerService calls notifyAll on that monitor to wake it.
 */
package app.discovery2;

import discovery.rpc.AccessLevel;
import discovery.rpc.ConnectionInfo;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;
import discovery.rpc.DeviceServices;
import discovery.rpc.DiscoveryService;
import discovery.rpc.EncryptionType;
import discovery.rpc.RegistrarProcessor;
import discovery.rpc.ServiceIface;
import discovery.rpc.ServiceUpdates;

import app.network.DiscoveryRecordListener;
import util.SecurityUtil;
import util.common.StringUtil;
import app.server.DefaultService;
import app.server.WhisperPlayServer;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import services.SystemAppChecker;
import platform.BaseService;
import platform.PlatformCoreManager;
import rpc.util.ServiceClient;
import rpc.util.CallbackType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * Serves the registrar RPC interface, so each public override below is reachable by remote callers
 * through the processor built in createProcessor.
 */
public class RegistrarService extends BaseService implements ServiceIface {
    /**
     * Description this service reports for itself; it is filled once by the static initializer.
     */
    public static Description registrarDescription;
    /**
     * Prototype that createCallbackDescription deep-copies for each callback, so changing it
     * changes every callback created afterwards.
     */
    public static Description callbackDescriptionTemplate;
    // Devices reachable over these explorers get no removed-service callbacks for restricted services.
    public static final Set<String> restrictedExplorers;
    /**
     * Client factory handed to the callback cache when listeners are added. Its monitor also
     * serializes callback id allocation in nextCallbackId.
     */
    public static DiscoveryService.DiscoveryNotifier.Factory discoveryClientFactory;
    /**
     * Next number used in callback sids; it is static, so ids stay unique across all instances in
     * the process.
     */
    public static volatile long callbackCounter;
    /**
     * Buffers description changes; a true result from applyChanges triggers an asynchronous
     * re-announcement.
     */
    public ChangeBuffer changeBuffer = new ChangeBuffer();
    /**
     * Device and service records, both local and discovered, that the query methods read from.
     */
    public DiscoveryStore discoveryStore = new DiscoveryStore();
    /**
     * Services that can be launched on demand, keyed by sid; startAndWait and getAppId look here
     * first.
     */
    public Map<String, StartableService> startableServices = new ConcurrentHashMap<>();
    /**
     * Announcements keyed by their id; a later announcement with the same id replaces the earlier
     * one.
     */
    public Map<String, ServiceAnnouncement> announcements = new ConcurrentHashMap<>();
    /**
     * Sids reserved by the platform. Registration under these sids is refused, and so is
     * deregistration.
     */
    public Map<String, Description> systemServices = new ConcurrentHashMap<>();
    /**
     * Services registered at runtime by sid; they are appended to the local device's service list
     * in getServicesByDevice.
     */
    public Map<String, Description> dynamicServices = new ConcurrentHashMap<>();
    /**
     * Live registrations by sid. A present key means the service is running, which is what
     * startAndWait polls for and what openTransport needs.
     */
    public Map<String, ServiceEntry> serviceEntries = new ConcurrentHashMap<>();
    /**
     * Sids whose launch is in progress; a plain HashSet, so every access synchronizes on the set
     * itself.
     */
    public Set<String> startingServices = new HashSet<>();
    /**
     * Built in a field initializer, so it exists before the constructor passes it to
     * ExplorerControl.
     */
    public CallbackConnectionCache callbackCache = new CallbackConnectionCache(getCallbackTypes());
    public ExplorerControl explorerControl;
    public DiscoveryManager discoveryManager;
    /**
     * Set by start and cleared by stop; announceRecords does nothing while it is false.
     */
    public boolean started;
    /**
     * Counts how often the local device changed between connection-info requests; it is sent as
     * the connection info version.
     */
    public int localDeviceChangeCount;
    /**
     * Local device seen by the previous buildConnectionInfo call, or null before the first call.
     */
    public Device lastLocalDevice;

    /**
     * Records one registration: its description, the explorers it may be reached over, whether the
     * internal channel is among them, and the owning app id.
     */
    public static class ServiceEntry {
        public Description description;
        public List<String> explorers;
        public boolean internalExplorer;
        public String appId;

        public ServiceEntry(Description desc, List<String> explorers, boolean internalExplorer, String appId) {
            this.description = desc;
            this.explorers = explorers;
            this.internalExplorer = internalExplorer;
            this.appId = appId;
        }
    }

    static {
        // The set and the factory must exist before the init methods below run, because
        // initRestrictedExplorers adds to the set.
        restrictedExplorers = new HashSet<>();
        discoveryClientFactory = new DiscoveryService.DiscoveryNotifier.Factory();
        callbackCounter = 0L;
        initRegistrarDescriptions();
        initRestrictedExplorers();
    }

    public static void initRestrictedExplorers() {
        // Explorer ids checked by shouldInvokeCallback against a device's route keys.
        restrictedExplorers.add("inet");
        restrictedExplorers.add("cloud");
    }

    public static void initRegistrarDescriptions() {
        registrarDescription = com.amazon.whisperlink.util.CymeRenUtil.getRegistrarDescriptor();
        // Callback descriptions start hidden with flags 1; createCallbackDescription then
        // overwrites sid and other fields per callback.
        callbackDescriptionTemplate = new Description();
        callbackDescriptionTemplate.accessLevel = AccessLevel.HIDDEN.getValue();
        callbackDescriptionTemplate.flags = 1;
    }

    @Override
    public Description getLocalDescription() {
        return registrarDescription;
    }

    public RegistrarService() {
        // ExplorerControl must be built first, because DiscoveryManager takes it as an argument.
        this.explorerControl = new ExplorerControl(this, this.callbackCache);
        this.discoveryManager = new DiscoveryManager(this, this.explorerControl);
        this.started = false;
        this.localDeviceChangeCount = 0;
        this.lastLocalDevice = null;
    }

    @Override
    public synchronized void start() {
        // The flag is set before the manager starts, so announcements requested during startup are
        // not dropped by announceRecords.
        this.started = true;
        this.discoveryManager.start();
    }

    @Override
    public synchronized void initialize() {
    }

    public final void addLocalService(Description description) {
        // Stores the description under the local device, fetched here with argument false.
        this.discoveryStore.addService(description, com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(false));
    }

    @Override
    public List<Description> getServicesByDevice(Device device) {
        // Gets the store's list for the device uuid. For the local device that list is extended in
        // place with the dynamic services.
        List<Description> registerdServices = this.discoveryStore.getServicesOf(device.getUuid());
        if (!com.amazon.whisperlink.util.CymeRenUtil.isLocalDevice(device)) {
            // Remote devices get only what DiscoveryStore.filterServices lets through for that
            // device, and no dynamic services.
            return DiscoveryStore.filterServices(registerdServices, device);
        }
        registerdServices.addAll(this.dynamicServices.values());
        return registerdServices;
    }

    public final void addAnnouncements(List<? extends ServiceAnnouncement> list) {
        for (ServiceAnnouncement sa : list) {
            if (sa != null) {
                this.announcements.put(sa.getId(), sa);
            }
        }
    }

    /**
     * Records the announcements, then adds the startable services. Re-announcement starts only
     * when at least one description was new or changed and the change buffer accepts the batch.
     */
    public void announceServices(List<? extends StartableService> services, List<? extends ServiceAnnouncement> startableServiceList) {
        addAnnouncements(startableServiceList);
        List<Description> descriptions = addStartableServices(services);
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "services added for announcement=" + descriptions.size());
        if (!descriptions.isEmpty() && this.changeBuffer.applyChanges(descriptions)) {
            reAnnounce(false);
        }
    }

    /**
     * Returns only the descriptions that were actually added. Invalid services, and services whose
     * current entry holds an equal description, are skipped, so an unchanged reinstall causes no
     * announcement.
     */
    public final List<Description> addStartableServices(List<? extends StartableService> services) {
        List<Description> localDescriptions = new ArrayList<>();
        for (StartableService ss : services) {
            Description descr = ss.getDescription();
            String id = descr.getSid();
            if (!isValidService(ss)) {
                com.amazon.whisperlink.util.Log.warn("RegistrarService", String.format("Ignoring invalid service %s from package %s", new Object[] {id, ss.getAppId()}));
            } else {
                // The comparison is against the running entry in serviceEntries, not against
                // startableServices, so a service that was never started is always re-added.
                ServiceEntry old = this.serviceEntries.get(id);
                if (old != null && old.description.equalTo(descr)) {
                    com.amazon.whisperlink.util.Log.debug("RegistrarService", "Re-installing with no change, ignore, sid=" + id);
                } else {
                    com.amazon.whisperlink.util.Log.info("RegistrarService", String.format("Adding startable service %s from package %s", new Object[] {id, ss.getAppId()}));
                    this.startableServices.put(id, ss);
                    addLocalService(descr);
                    localDescriptions.add(descr);
                }
            }
        }
        return localDescriptions;
    }

    @Override
    public void cymerenConsumerInit(String appId) {
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "cymerenConsumerInit: " + appId);
        // First drops every registration whose sid contains the app id, then all device callbacks
        // the cache holds for that app.
        removeCallbacksByPrefix(appId);
        removeAllCallbacks(appId);
    }

    /**
     * Matches by substring, not by prefix: appId "x" would also remove a sid such as "a_x_b".
     * Removing while iterating is allowed here because serviceEntries is a ConcurrentHashMap.
     */
    public final void removeCallbacksByPrefix(String appId) {
        for (String id : this.serviceEntries.keySet()) {
            if (id.contains(appId)) {
                com.amazon.whisperlink.util.Log.debug("RegistrarService", "Cleaning up callback with id :" + id);
                removeCallback(id);
            }
        }
    }

    @Override
    public void deregisterService(Description serviceDescr) throws TException {
        String myTAG = "RegistrarService";
        // Fetched with argument true; if it is null, or the description is null, the call only
        // logs and returns.
        Device localDevice = com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(true);
        if (localDevice == null || serviceDescr == null) {
            com.amazon.whisperlink.util.Log.error(myTAG, new StringBuilder().append("Invalid service input for registerServiceInternal. localDevice: ").append(localDevice == null ? "nullDevice" : localDevice.friendlyName).append(", description : ").append(serviceDescr == null ? "nullDescription" : serviceDescr.sid).toString());
            return;
        }
        myTAG = serviceDescr.sid;
        com.amazon.whisperlink.util.Log.info("RegistrarService", "Trying to deRegister " + myTAG);
        // Platform services stay registered whatever the caller asks.
        if (this.systemServices.containsKey(myTAG)) {
            com.amazon.whisperlink.util.Log.debug("RegistrarService", "Don't deregister system service=" + myTAG);
            return;
        }
        // Clearing the starting mark lets a later startAndWait start the service again.
        synchronized (this.startingServices) {
            this.startingServices.remove(myTAG);
        }
        this.dynamicServices.remove(myTAG);
        ServiceEntry entry = this.serviceEntries.remove(myTAG);
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "remove service from discovery manager, sid=" + myTAG);
        // Listeners are told serviceRemoved, with a null explorer id, only when a live entry was
        // actually removed; a deregistration with no entry sends no event.
        if (entry != null) {
            final Device device2 = localDevice;
            final ServiceEntry serviceEntry2 = entry;
            invokeCallbacks(DiscoveryService.class, discoveryClientFactory, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<DiscoveryService.DiscoveryListener>() {
                @Override
                public void connectFail(int i) throws TException {
                    com.amazon.whisperlink.util.Log.error("RegistrarService", "Failed to connect to callback: " + i);
                }

                @Override
                public void connectSuccess(DiscoveryService.DiscoveryListener dl) throws TException {
                    dl.serviceRemoved(device2, serviceEntry2.description, null);
                }
            });
        }
    }

    /**
     * Drops both the live entry and the local store record for the id, so the service disappears
     * from queries as well.
     */
    public void removeCallback(String id) {
        this.serviceEntries.remove(id);
        removeServiceFromStore(id);
    }

    public final void removeServiceFromStore(String id) {
        this.discoveryStore.removeService(com.amazon.whisperlink.util.CymeRenUtil.getLocalUuid(), id);
    }

    /**
     * Never returns null. An unknown id yields a fresh description whose sid is the literal
     * SERVICE_UNKNOWN.
     */
    public Description getServiceDescription(String serviceId) throws TException {
        Description serviceDesc = this.discoveryStore.getService(com.amazon.whisperlink.util.CymeRenUtil.getLocalUuid(), serviceId);
        if (serviceDesc == null) {
            serviceDesc = new Description();
            serviceDesc.sid = "SERVICE_UNKNOWN";
        }
        return serviceDesc;
    }

    @Override
    public List<Description> getFilteredServices(DeviceRequest deviceRequest) throws TException {
        Device device = deviceRequest.getDevice();
        if (device == null) {
            throw new TException("Device cannot be null");
        }
        List<Description> result = new ArrayList<>(1);
        String deviceId = device.getUuid();
        Description service = this.discoveryStore.getService(deviceId, deviceRequest.getSid());
        if (service != null) {
            result.add(service);
        } else {
            com.amazon.whisperlink.util.Log.debug("RegistrarService", "service can't be found on device=" + deviceId + ", sid=" + deviceRequest.getSid());
        }
        return result;
    }

    @Override
    public ConnectionInfo getConnectionInfo(String id) throws TException {
        return buildConnectionInfo(id, com.amazon.whisperlink.transport.TransportManager.ApiLevel.API_LEVEL1);
    }

    /**
     * Version bookkeeping: the first call only remembers the device. Each later call whose local
     * device differs from the previous one increments the count. For devices A, A, B, B, A the
     * versions are 0, 0, 1, 1, 2.
     */
    public final ConnectionInfo buildConnectionInfo(String id, com.amazon.whisperlink.transport.TransportManager.ApiLevel level) throws TException {
        Device device = null;
        ConnectionInfo connectionInfo = new ConnectionInfo();
        Device localDevice = com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(true);
        if (!(this.lastLocalDevice == null || this.lastLocalDevice.isEqualTo(localDevice))) {
            this.localDeviceChangeCount++;
        }
        this.lastLocalDevice = localDevice;
        connectionInfo.setConnectionInfoVersion(this.localDeviceChangeCount);
        connectionInfo.setSource(localDevice);
        switch (level) {
            case API_LEVEL1:
                // Level 1 resolves through getDevice, which throws TException for an unknown uuid.
                device = getDevice(id);
                break;
            case API_LEVEL2:
                // Level 2 asks the discovery manager's device tracker and throws if it does not
                // know the uuid.
                device = getDiscoveryManager().getDeviceTracker().getDevice(id);
                if (device == null) {
                    throw new TException("No device in DM2 with uuid=" + id);
                }
                break;
            // Any other level leaves the destination null.
            default:
                break;
        }
        connectionInfo.setDestination(device);
        // The hash of the local services lets the receiver tell whether its copy of this device's
        // services is current.
        connectionInfo.setSourceServicesHash(this.discoveryStore.computeLocalHash());
        return connectionInfo;
    }

    @Override
    public void addRegistrarListener(DeviceCallback deviceCallback) throws TException {
        addListener(DiscoveryService.class, deviceCallback);
    }

    @Override
    public Device getDevice(String uuid) throws TException {
        Device device = this.discoveryStore.getDevice(uuid, true);
        if (device != null) {
            return device;
        }
        throw new TException("No device found with the input uuid=" + uuid);
    }

    @Override
    public void registerDataExporter(Description registerDescription, List<String> exporterUuids) {
        DiscoveryRecords.getInstance().addExporter(registerDescription, exporterUuids);
    }

    @Override
    public void deregisterDataExporter(Description registerDescription) {
        DiscoveryRecords.getInstance().removeExporter(registerDescription);
    }

    @Override
    public List<Device> getKnownDevices(DeviceRequest deviceRequest) throws TException {
        // A null request becomes a default one, so the store is queried with that request's
        // default sid.
        if (deviceRequest == null) {
            deviceRequest = new DeviceRequest();
        }
        return this.discoveryStore.getDevicesByService(deviceRequest.getSid(), true);
    }

    @Override
    public void clearDiscoveredCache() throws TException {
        this.discoveryManager.clearDiscoveredCache();
    }

    @Override
    public void deregisterCallback(DeviceCallback callback) throws TException {
        // Removes the registration and store record for the callback's sid. The listener itself
        // stays in callbackCache; removeRegistrarListener drops that.
        removeCallback(callback.callbackService.sid);
    }

    @Override
    public ConnectionInfo getConnectionInfo2(String id) throws TException {
        return buildConnectionInfo(id, com.amazon.whisperlink.transport.TransportManager.ApiLevel.API_LEVEL2);
    }

    @Override
    public synchronized void stop() {
        com.amazon.whisperlink.util.Log.info("RegistrarService", "Stopping Register Service");
        // Announcements stop because started is false; the store and the service maps other than
        // serviceEntries are kept.
        this.started = false;
        this.serviceEntries.clear();
        this.changeBuffer.reset();
        this.callbackCache.clearAll();
    }

    @Override
    public String getAppId(String callbackId) throws TException {
        ServiceAnnouncement ss = this.startableServices.get(callbackId);
        if (ss != null) {
            return ss.getAppId();
        }
        ServiceEntry entry = this.serviceEntries.get(callbackId);
        if (entry != null) {
            return entry.appId;
        }
        throw new TException("Unable to get AppId for service: " + callbackId);
    }

    @Override
    public List<String> getAvailableExplorers() throws TException {
        return this.discoveryManager.getAvailableExplorers();
    }

    @Override
    public void search(Description serviceFilter, List<String> explorerIds) throws TException {
        // A start event per explorer is logged before searching, and the search always runs with
        // discovery optimization on.
        for (String id : explorerIds) {
            com.amazon.whisperlink.util.Log.perf("RegistrarService", "End2EndDiscovery_" + id, "Perf Logging", com.amazon.whisperlink.util.Log.Handler.PerfEvent.START);
        }
        searchAll(serviceFilter, explorerIds, true);
    }

    @Override
    public DeviceCallback registerCallback(String appId, String explorerId, int major, short minor, int port) throws TException {
        List<String> explorerIds = new ArrayList<>();
        explorerIds.add(explorerId);
        Description callbackService = createCallbackDescription(appId, major, minor, port);
        recordService(explorerIds, callbackService, getLocalAppId());
        addLocalService(callbackService);
        DeviceCallback callback = new DeviceCallback(com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(true), callbackService);
        callback.setCommChannelId(explorerId);
        return callback;
    }

    /**
     * Returns the value before incrementing, so the first id is 0. Reading and incrementing
     * together under the factory's monitor keeps two threads from getting the same id.
     */
    public final long nextCallbackId() {
        synchronized (discoveryClientFactory) {
            long id = callbackCounter;
            callbackCounter += 1L;
            return id;
        }
    }

    public final Description createCallbackDescription(String appId, int majorVersion, short minorVersion, int port) {
        Description serviceDescription = callbackDescriptionTemplate.deepCopy();
        // Sid is "wlink_cb_" plus the counter, plus "_" and the app id when the app id is
        // non-empty: counter 7 with app "x" gives "wlink_cb_7_x", and with an empty app id
        // "wlink_cb_7".
        serviceDescription.setSid(new StringBuilder().append("wlink_cb_").append(nextCallbackId()).append(StringUtil.isEmpty(appId) ? "" : "_" + appId).toString());
        // The three remaining arguments are stored into accessLevel, version and security of the
        // copy; only flags keeps the template's value.
        serviceDescription.accessLevel = majorVersion;
        serviceDescription.version = minorVersion;
        serviceDescription.security = port;
        return serviceDescription;
    }

    public void notifyDiscoverable(final Explorer explorer) {
        // The explorer is marked discoverable before listeners are told discoveryComplete for its
        // id.
        this.explorerControl.markDiscoverable(explorer.getExplorerId());
        invokeCallbacks(DiscoveryService.class, discoveryClientFactory, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<DiscoveryService.DiscoveryListener>() {
            @Override
            public void connectFail(int i) throws TException {
                com.amazon.whisperlink.util.Log.error("RegistrarService", "Failed to connect to discoverable complete callback: " + i);
            }

            @Override
            public void connectSuccess(DiscoveryService.DiscoveryListener dl) throws TException {
                dl.discoveryComplete(explorer.getExplorerId());
            }
        });
    }

    public void notifyDiscoveryStarted(final Explorer explorer) {
        // Listeners get searchComplete for the explorer's id.
        invokeCallbacks(DiscoveryService.class, discoveryClientFactory, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<DiscoveryService.DiscoveryListener>() {
            @Override
            public void connectFail(int i) throws TException {
                com.amazon.whisperlink.util.Log.error("RegistrarService", "Failed to connect to discoverable complete callback: " + i);
            }

            @Override
            public void connectSuccess(DiscoveryService.DiscoveryListener dl) throws TException {
                dl.searchComplete(explorer.getExplorerId());
            }
        });
    }

    public void notifyServiceAdded(Explorer explorer, Description description, Device srcDevice) {
        // The event is forwarded only when CymeRenUtil.hasPriorityAtMost accepts the description
        // against the source device's rank; otherwise it is only logged.
        if (com.amazon.whisperlink.util.CymeRenUtil.hasPriorityAtMost(description, com.amazon.whisperlink.util.CymeRenUtil.getDeviceRank(srcDevice))) {
            invokeServiceAddedCallback(srcDevice, description, explorer.getExplorerId());
            return;
        }
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "Service :" + description + ": from device :" + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceWithRoutes(srcDevice) + " to be accessed from this device. Skipping serviceAdded callback");
    }

    public void notifyServiceLost(Explorer explorer, Description description, Device srcDevice) {
        // Any null argument is logged by name and the event dropped; for example a missing
        // description and device logs " Description Device".
        if (explorer == null || description == null || srcDevice == null) {
            StringBuffer errorMsg = new StringBuffer();
            if (explorer == null) {
                errorMsg.append(" Explorer");
            }
            if (description == null) {
                errorMsg.append(" Description");
            }
            if (srcDevice == null) {
                errorMsg.append(" Device");
            }
            com.amazon.whisperlink.util.Log.error("RegistrarService", "Illegal arguments to serviceLost:" + errorMsg.toString());
            return;
        }
        // Removal goes through the filtered path, so restricted services can be withheld from some
        // listeners.
        invokeServiceRemovedCallback(srcDevice, description, explorer.getExplorerId());
    }

    public final void invokeServiceAddedCallback(final Device localDevice, final Description serviceDescription, final String explorerId) {
        // A null device or description is logged and no listener is called.
        if (localDevice == null || serviceDescription == null) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", new StringBuilder().append("Invalid service input for invokeServiceAddedCallback. localDevice: ").append(localDevice == null ? "nullDevice" : localDevice.friendlyName).append(", description : ").append(serviceDescription == null ? "nullDescription" : serviceDescription.sid).toString());
            return;
        }
        com.amazon.whisperlink.util.Log.perf("RegistrarService", "RegistrarCallBack_ServiceAdded", "Perf Logging", com.amazon.whisperlink.util.Log.Handler.PerfEvent.START);
        invokeCallbacks(DiscoveryService.class, discoveryClientFactory, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<DiscoveryService.DiscoveryListener>() {
            @Override
            public void connectFail(int i) throws TException {
                com.amazon.whisperlink.util.Log.error("RegistrarService", "Failed to connect to service added callback: " + i);
            }

            @Override
            public void connectSuccess(DiscoveryService.DiscoveryListener dl) throws TException {
                dl.serviceAdded(localDevice, serviceDescription, explorerId);
            }
        });
    }

    public final void invokeServiceRemovedCallback(final Device localDevice, final Description serviceDescription, final String explorerId) {
        // This check covers the device and the explorer id; description is dereferenced below for
        // its sid.
        if (localDevice == null || explorerId == null) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", new StringBuilder().append("Invalid service input for invokeServiceRemovedCallback. device: ").append(localDevice == null ? "nullDevice" : localDevice.friendlyName).append(", description : ").append(serviceDescription == null ? "nullDescription" : serviceDescription.sid).toString());
            return;
        }
        com.amazon.whisperlink.util.Log.perf("RegistrarService", "RegistrarCallBack_ServiceRemoved", "Perf Logging", com.amazon.whisperlink.util.Log.Handler.PerfEvent.START);
        invokeRemovedCallbacks(DiscoveryService.class, discoveryClientFactory, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<DiscoveryService.DiscoveryListener>() {
            @Override
            public void connectFail(int i) throws TException {
                com.amazon.whisperlink.util.Log.error("RegistrarService", "Failed to connect to service removed callback: " + i);
            }

            @Override
            public void connectSuccess(DiscoveryService.DiscoveryListener dl) throws TException {
                dl.serviceRemoved(localDevice, serviceDescription, explorerId);
            }
        }, localDevice.getUuid(), serviceDescription.getSid());
    }

    /**
     * Synchronized on this instance, like invokeCallbacks, so fan-outs do not interleave. Each
     * listener registered for the class is either invoked or skipped with a debug log.
     */
    public final synchronized <N, T extends ServiceClient> void invokeRemovedCallbacks(Class<?> servicingClass, CallbackType<T> callbackType, com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> callback, String remoteDeviceId, String removedServiceId) {
        for (DeviceCallback deviceCallback : this.callbackCache.getCallbacksFor(servicingClass)) {
            if (shouldInvokeCallback(deviceCallback, remoteDeviceId, removedServiceId)) {
                this.callbackCache.invokeCallback(deviceCallback, callback);
            } else {
                com.amazon.whisperlink.util.Log.debug("RegistrarService", "Registrar callback skipped, callback=" + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceCallback(deviceCallback) + " for device :" + remoteDeviceId);
            }
        }
    }

    @Override
    public void removeRegistrarListener(DeviceCallback deviceCallback) throws TException {
        removeListener(DiscoveryService.class, deviceCallback);
    }

    /**
     * Calls every listener registered for the class, with no filtering; the callback type argument
     * is not read here.
     */
    public synchronized <N, T extends ServiceClient> void invokeCallbacks(Class<?> servicingClass, CallbackType<T> callbackType, com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> callback) {
        Set<DeviceCallback> callbacks = this.callbackCache.getCallbacksFor(servicingClass);
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "Invoke callback, number of callbacks=" + callbacks.size());
        for (DeviceCallback original : callbacks) {
            this.callbackCache.invokeCallback(original, callback);
        }
    }

    /**
     * Non-restricted services always notify. A restricted service notifies only when the device
     * has no route through a restricted explorer.
     */
    public final boolean shouldInvokeCallback(DeviceCallback original, String remoteDeviceId, String serviceId) {
        if (isRestrictedService(serviceId)) {
            return hasNoRestrictedExplorer(remoteDeviceId, restrictedExplorers);
        }
        return true;
    }

    public boolean isRestrictedService(String serviceId) {
        // A service counts as restricted when its sid starts with this fixed prefix.
        return serviceId.startsWith("amzn.aiv");
    }

    /**
     * Returns false as soon as one of the device's route keys is in the set. A device with routes
     * {"inet", "wifi"} gives false; one with only "wifi" gives true. A failed lookup, an unknown
     * device, or a device with no routes gives true.
     */
    public boolean hasNoRestrictedExplorer(String id, Set<String> reserved) {
        Device discovered = null;
        try {
            discovered = this.discoveryManager.getLatestDevice(id);
        } catch (TException e) {
            com.amazon.whisperlink.util.Log.warn("RegistrarService", "Exception when attempting to get the latest device and invoke hacked callback :" + e.getMessage());
        }
        if (discovered == null || discovered.getRoutes() == null || discovered.getRoutes().isEmpty()) {
            return true;
        }
        for (String explorerId : discovered.getRoutes().keySet()) {
            if (reserved.contains(explorerId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeListener(Class<?> servicingClass, DeviceCallback deviceCallback) {
        // Rejected arguments are logged and swallowed, so callers never see the
        // IllegalArgumentException.
        try {
            this.callbackCache.removeCallback(deviceCallback);
        } catch (IllegalArgumentException e) {
            com.amazon.whisperlink.util.Log.warn("RegistrarService", "Illegal remove listener argument: " + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
        }
    }

    @Override
    public void addListener(Class<?> servicingClass, DeviceCallback deviceCallback) {
        try {
            // Listeners are registered with the shared static factory, whatever the servicing
            // class.
            this.callbackCache.registerCallback(deviceCallback, discoveryClientFactory, servicingClass);
        } catch (IllegalArgumentException e) {
            com.amazon.whisperlink.util.Log.warn("RegistrarService", "Illegal add listener argument: " + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
        }
    }

    public void stopDiscovery() {
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "stop discovery");
        // Passes false to the manager's stopDiscovery.
        this.discoveryManager.stopDiscovery(false);
    }

    public boolean checkAccess(Explorer explorer, Device device) {
        // Returns false for every explorer and device.
        return false;
    }

    public void onExplorerClosed(Explorer explorer, Device device) {
    }

    /**
     * Returns without waiting when the sid is unknown or is a system or callback sid. Otherwise it
     * starts the service at most once and waits on the service's monitor until registerService
     * records its entry. Running past the timeout without an entry throws TTransportException.
     */
    public void startAndWait(String sid, long timeout) throws InterruptedException, TTransportException {
        String myTAG = "RegistrarService";
        ServiceAnnouncement service = this.startableServices.get(sid);
        boolean isExpectedToLaunch = this.systemServices.containsKey(sid);
        if (service == null) {
            // An unknown sid is an error only if it is neither a system service nor a callback;
            // those are expected to have no startable entry.
            if (!(isExpectedToLaunch || com.amazon.whisperlink.util.CymeRenUtil.isCallbackId(sid))) {
                com.amazon.whisperlink.util.Log.error(myTAG, "Expected startAndWait to launch a service, service not found for: " + sid);
            }
        } else if (isExpectedToLaunch || com.amazon.whisperlink.util.CymeRenUtil.isCallbackId(sid)) {
            com.amazon.whisperlink.util.Log.error(myTAG, "Bad SID found attempting to start system service: " + sid);
        } else {
            // Holding the service's monitor is required for wait below. It also makes the entry
            // check and the start atomic with respect to other launchers of the same service.
            synchronized (service) {
                if (this.serviceEntries.containsKey(sid)) {
                    com.amazon.whisperlink.util.Log.debug(myTAG, sid + " is already running. Not starting it again.");
                    return;
                }
                synchronized (this.startingServices) {
                    // Only the first caller that adds the sid starts the service; concurrent
                    // callers fall through and wait alongside it.
                    if (this.startingServices.add(sid)) {
                        service.start();
                    } else {
                        com.amazon.whisperlink.util.Log.debug(myTAG, sid + " is already being started. Waiting for it to start.");
                    }
                }
                com.amazon.whisperlink.util.Log.Handler.MetricsSession session = com.amazon.whisperlink.util.Log.newMetricsSession();
                try {
                    long start = System.currentTimeMillis();
                    com.amazon.whisperlink.util.Log.metric(session, new StringBuilder().append("SERVICE_LAUNCH_TIME_").append(sid).toString(), com.amazon.whisperlink.util.Log.Handler.MetricType.START_TIMER, 0.0d);
                    // Remaining time shrinks by the measured time of each wait. With timeout 5000,
                    // a wake after 1200 ms leaves 3800 and the loop waits again. The upper bound
                    // also ends the loop if the clock goes backwards and the elapsed time turns
                    // negative. A timeout of 0 or less means no wait at all.
                    long remaining = timeout;
                    while (remaining > 0 && remaining <= timeout && !this.serviceEntries.containsKey(sid)) {
                        com.amazon.whisperlink.util.Log.debug(myTAG, "Waiting on service " + sid + " to launch");
                        // Waiting releases the service's monitor, which lets registerService enter
                        // it and call notifyAll.
                        service.wait(remaining);
                        long end = System.currentTimeMillis();
                        long adjustedTimeout = end - start;
                        remaining -= adjustedTimeout;
                        com.amazon.whisperlink.util.Log.debug(myTAG, "diff=" + adjustedTimeout + ", remaining timeout=" + remaining);
                        start = end;
                    }
                    if (this.serviceEntries.containsKey(sid)) {
                        com.amazon.whisperlink.util.Log.metric(session, new StringBuilder().append("SERVICE_LAUNCH_TIME_").append(sid).toString(), com.amazon.whisperlink.util.Log.Handler.MetricType.STOP_TIMER, 0.0d);
                        com.amazon.whisperlink.util.Log.debug(myTAG, sid + " successfully launched, continuing");
                    } else {
                        com.amazon.whisperlink.util.Log.metric(session, new StringBuilder().append("SERVICE_LAUNCH_TIME_").append(sid).toString(), com.amazon.whisperlink.util.Log.Handler.MetricType.REMOVE_TIMER, 0.0d);
                        com.amazon.whisperlink.util.Log.metric(session, new StringBuilder().append("SERVICE_LAUNCH_TIMED_OUT_").append(sid).toString(), com.amazon.whisperlink.util.Log.Handler.MetricType.COUNTER, 1.0d);
                        com.amazon.whisperlink.util.Log.error(myTAG, sid + " timed out trying to launch.");
                        throw new TTransportException(sid + " timed out trying to launch.");
                    }
                } finally {
                    // The metrics session is recorded, and the starting mark cleared, on every
                    // exit, including timeout and interrupt, so a later call can start the service
                    // again.
                    com.amazon.whisperlink.util.Log.metric(session, null, com.amazon.whisperlink.util.Log.Handler.MetricType.RECORD, 0.0d);
                    synchronized (this.startingServices) {
                        this.startingServices.remove(sid);
                    }
                }
            }
            com.amazon.whisperlink.util.Log.debug(myTAG, "Service " + sid + " has launched, continuing to process connection");
        }
    }

    /**
     * Returns null when the sid has no live entry or no channel can be found; otherwise returns a
     * transport that is always wrapped.
     */
    public org.apache.thrift.transport.TTransport openTransport(String sid, int timeout) throws TTransportException {
        com.amazon.whisperlink.transport.TransportSpec channel = null;
        org.apache.thrift.transport.TTransport returnTransport;
        ServiceEntry entry = this.serviceEntries.get(sid);
        if (entry == null) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", "Service Id is not registered :" + sid);
            return null;
        }
        // Services registered on the internal channel try that channel first. If it has no
        // transport, the entry's explorers are tried in order and the first transport found is
        // used.
        if (entry.internalExplorer) {
            channel = com.amazon.whisperlink.transport.TransportManager.getInstance().findTransport(com.amazon.cymeren.platform.PlatformContext.getInstance().getInternalChannelId());
        }
        if (channel == null) {
            for (String explorer : entry.explorers) {
                channel = com.amazon.whisperlink.transport.TransportManager.getInstance().findTransport(explorer);
                if (channel != null) {
                    break;
                }
            }
        }
        if (channel == null) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", "No channel available for service :" + sid);
            return null;
        }
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "Obtained internal channel :" + channel.getName());
        // Internal encryption selects the secure transport from the channel; the 0 passed as
        // second argument is the same in both branches.
        if (com.amazon.whisperlink.util.CymeRenUtil.hasInternalEncryption(entry.description.getSecurity())) {
            returnTransport = channel.getSecureTransport(sid, 0);
        } else {
            returnTransport = channel.getTransport(sid, 0);
        }
        // Transports that are already wrapped are returned as they are. Others get the secure
        // wrapper when the service wants external encryption and the platform has the feature, and
        // the plain internal wrapper in every other case.
        if (returnTransport != null && !(returnTransport instanceof com.amazon.cymeren.transport.WrappedTransport)) {
            com.amazon.whisperlink.util.Log.debug("RegistrarService", "Wrapping internal transport for: " + entry.description);
            boolean isServiceSecure = com.amazon.whisperlink.util.CymeRenUtil.hasExternalEncryption(entry.description.getSecurity());
            boolean isSecTransportAvailable = com.amazon.cymeren.platform.PlatformContext.getInstance().hasFeature(com.amazon.cymeren.transport.SecureTransportFeature.class);
            if (isServiceSecure && isSecTransportAvailable) {
                returnTransport = com.amazon.cymeren.platform.PlatformContext.getInstance().getFeature(com.amazon.cymeren.transport.SecureTransportFeature.class).wrapTransport(returnTransport, null, null, null, null, null, null, null, 0, null, null, null);
            } else {
                returnTransport = new com.amazon.cymeren.transport.PlainInternalTransport(returnTransport, null, null, true, null, null, null, null, true);
            }
        }
        return returnTransport;
    }

    @Override
    public List<Device> getDevicesAndAllExplorerRoutes() throws TException {
        // Passes false to the store's device list call.
        return this.discoveryStore.getDeviceList(false);
    }

    @Override
    public List<DeviceServices> getAllServices() {
        return this.discoveryStore.getDevicesWithServices();
    }

    @Override
    public List<Description> getLocalRegisteredServices() throws TException {
        return this.discoveryStore.getLocalServices();
    }

    public void refreshDiscoveryFor(Device discoveredDevice, String explorerId) {
        this.discoveryManager.refreshDiscovery(discoveredDevice, explorerId);
    }

    @Override
    public void verifyConnectivity(List<Device> devicesWithPriority) throws TException {
        try {
            // Every exception is logged and swallowed, so callers never get an error from
            // connectivity checks.
            this.discoveryManager.verifyConnectivity(devicesWithPriority);
        } catch (Exception ex) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", "Exception in Connectivity Verifier", ex);
        }
    }

    @Override
    public void cancelSearch(List<String> explorers) throws TException {
        try {
            this.discoveryManager.cancelSearch(explorers);
        } catch (IllegalStateException ex) {
            // IllegalStateException from the manager becomes a TException for the RPC caller.
            throw new TException("Fail to cancel search on explorers", ex);
        }
    }

    @Override
    public void setDiscoverable(boolean discoverable, int appDiscoveryFlags, List<String> explorers) throws TException {
        // The explorer list is copied into a HashSet only to log it, so duplicates appear once in
        // the log.
        com.amazon.whisperlink.util.Log.debug("RegistrarService", new StringBuilder().append("set discoverable=").append(discoverable).append(", explorers=").append(String.valueOf(new HashSet(explorers))).toString());
        try {
            if (discoverable) {
                // The app discovery flags are used only when turning discovery on.
                this.discoveryManager.setDiscoverable(appDiscoveryFlags, explorers);
            } else {
                this.discoveryManager.setUndiscoverable(explorers);
            }
        } catch (IllegalStateException ex) {
            throw new TException("Fail to change discoverability of the explorers", ex);
        }
    }

    @Override
    public void searchAll(Description serviceFilter, List<String> explorers, boolean discoveryOptimization) throws TException {
        try {
            this.discoveryManager.searchAll(serviceFilter, explorers, discoveryOptimization);
        } catch (IllegalStateException ex) {
            // With a specific explorer list the failure reaches the caller. A full search, with a
            // null list, only logs it, since one explorer failing should not fail the whole
            // search.
            if (explorers != null) {
                throw new TException("Search for all devices on explorers failed", ex);
            }
            com.amazon.whisperlink.util.Log.info("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + ex.getMessage());
        }
    }

    public void registerSystemService(Description description, List<String> explorerFilter) {
        if (this.changeBuffer.addChange(description)) {
            com.amazon.whisperlink.util.Log.error("RegistrarService", "The code should never reach here, please file a bug");
            reAnnounce(false);
        }
        // The service becomes a local store record and a reserved system sid, so
        // validateRegistration and deregisterService refuse it. It is recorded under the
        // platform's own app id, not the caller's.
        addLocalService(description);
        this.systemServices.put(description.getSid(), description);
        recordService(explorerFilter, description, PlatformCoreManager.getPlatform().getAppId());
    }

    @Override
    public Class<?>[] getCallbackTypes() {
        // Listener types the callback cache accepts; it runs from the field initializer of
        // callbackCache, before the constructor body.
        return new Class[] {DiscoveryService.class, ServiceUpdates.class};
    }

    @Override
    public Object getHandler() {
        return this;
    }

    @Override
    public org.apache.thrift.ThriftProcessor createProcessor() {
        // Passes this instance as the handler, so incoming RPCs land on the overrides in this
        // class.
        return new RegistrarProcessor<>(this);
    }

    public void removeAllCallbacks(String appId) {
        com.amazon.whisperlink.util.Log.info("RegistrarService", "Removing all callbacks for app=" + appId);
        // Drops every cached device callback of the app; registrations in serviceEntries are
        // untouched.
        this.callbackCache.removeDeviceCallbacks(appId);
    }

    public ChangeBuffer getAnnouncer() {
        return this.changeBuffer;
    }

    public final void reAnnounce(final boolean force) {
        // Runs on a background thread so the caller does not wait on the manager's announcement or
        // on this instance's lock.
        com.amazon.whisperlink.util.ThreadUtils.runAsync("RegistrarService_reAnnounce", new Runnable() {
            @Override
            public void run() {
                RegistrarService.this.announceRecords(force);
            }
        });
    }

    /**
     * Synchronized with start and stop, so an announcement never runs halfway through a state
     * change.
     */
    public synchronized void announceRecords(boolean force) {
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "announce discovery records: started=" + this.started + ",force=" + force);
        if (this.started) {
            this.discoveryManager.announceRecords(force);
        }
    }

    public void setDiscoveryRecordListener(DiscoveryRecordListener discoveryListener) {
        this.discoveryManager.setDiscoveryRecordListener(discoveryListener);
    }

    /** The registrar serves service discovery itself. */
    public DefaultService getServiceDiscovery() {
        return this;
    }

    /** A connection from a device came in over the channel. */
    public void onIncomingConnection(String remoteDeviceId, String channel) {
        com.amazon.whisperlink.util.Log.debug("RegistrarService", "Incoming connection from device=" + remoteDeviceId + ", channel=" + channel);
    }

    public DiscoveryManager getDiscoveryManager() {
        return this.discoveryManager;
    }

    public DiscoveryStore getServiceStore() {
        return this.discoveryStore;
    }

    public ExplorerControl getExplorerControl() {
        return this.explorerControl;
    }

    public final String getLocalAppId() {
        // Inside an RPC served by WhisperPlayServer, the current transport carries the calling
        // app's id. Outside such a call, or on another transport type, the platform's own app id
        // is used.
        org.apache.thrift.transport.TTransport trans = WhisperPlayServer.getCurrentTransport();
        if (trans instanceof TWhisperLinkTransport) {
            return ((TWhisperLinkTransport) trans).getAppId();
        }
        return PlatformCoreManager.getPlatform().getAppId();
    }

    @Override
    public Description registerService(Description description, List<String> explorerFilter) throws TException {
        // Validation throws for null, reserved, callback or unsupported-security descriptions
        // before any state changes.
        validateRegistration(description);
        // A sid known from a manifest must be registered by the app that declared it. The stored
        // manifest description is recorded, not the one passed in.
        if (isServiceRegistered(description)) {
            StartableService service = this.startableServices.get(description.getSid());
            if (!isCallerOwner(service)) {
                throw new TException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
            }
            Description registered = service.getDescription();
            // The entry is recorded before notifyAll, so a thread woken in startAndWait finds
            // serviceEntries containing the sid and leaves its loop.
            recordService(explorerFilter, registered, service.getAppId());
            synchronized (service) {
                service.notifyAll();
                return registered;
            }
        }
        // Dynamic services get their appData truncated first, then replace any earlier dynamic
        // registration with the same sid.
        updateAppData(description);
        this.dynamicServices.put(description.getSid(), description);
        recordService(explorerFilter, description, getLocalAppId());
        return description;
    }

    public final boolean isCallerOwner(StartableService service) {
        String callerAppId = getLocalAppId();
        // A null caller id never matches, so registration is then refused.
        return callerAppId != null && callerAppId.equals(service.getAppId());
    }

    public final void recordService(List<String> explorerFilter, Description description, String localId) {
        com.amazon.whisperlink.util.Log.info("RegistrarService", String.format("Registering service %s from package %s", new Object[] {description.getSid(), localId}));
        // The internal-channel flag is computed once here from the filter and reused by
        // openTransport. A second registration for the same sid replaces the entry.
        this.serviceEntries.put(description.getSid(), new ServiceEntry(description, explorerFilter, hasInternalExplorer(explorerFilter), localId));
    }

    public final boolean hasInternalExplorer(List<String> explorers) {
        String internalExplorerId = com.amazon.cymeren.platform.PlatformContext.getInstance().getInternalChannelId();
        for (String explorerId : explorers) {
            // Matches the platform's internal channel id exactly.
            if (explorerId.equals(internalExplorerId)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isServiceRegistered(Description desc) {
        return this.startableServices.containsKey(desc.getSid());
    }

    public final boolean isSystemServiceName(Description desc) {
        return this.systemServices.containsKey(desc.getSid());
    }

    public final boolean isValidService(StartableService service) {
        // Only descriptions with the access level checked by isSecureService need the app check;
        // all others are valid.
        return isSecureService(service.getDescription()) ? isDeviceAllowed(service.getAppId()) : true;
    }

    public final boolean isDeviceAllowed(String appId) {
        // Without a SystemAppChecker feature on the platform, every app fails the check.
        SystemAppChecker systemAppChecker = PlatformCoreManager.getPlatform().getFeature(SystemAppChecker.class);
        if (systemAppChecker != null) {
            return systemAppChecker.isSystemApp(appId);
        }
        return false;
    }

    public final boolean isSecureService(Description desc) {
        return SecurityUtil.hasAccessLevel(desc.getAccessLevel(), AccessLevel.AMAZON);
    }

    public final void updateAppData(Description desc) {
        // Replaces appData with the truncated value, so the caller's description object is
        // changed.
        desc.appData = com.amazon.whisperlink.util.CymeRenUtil.truncateAppData(desc.appData, "RegistrarService");
    }

    public final void validateRegistration(Description desc) throws TException {
        // Checks run in order: null, reserved system sid, callback description, then security.
        if (desc == null) {
            throw new TException("Cannot register null service description");
        }
        if (isSystemServiceName(desc)) {
            throw new TException("Cannot register taken system service names. Service name :" + desc.getSid());
        }
        if (com.amazon.whisperlink.util.CymeRenUtil.isCallback(desc)) {
            throw new TException("Cannot register service with callback name. Service name :" + desc.getSid());
        }
        // Anything other than an unencrypted public, hidden or local service needs the security transport.
        if ((desc.getSecurity() != EncryptionType.NO_ENCRYPTION.getValue()
                || desc.getAccessLevel() != AccessLevel.ALL.getValue() && desc.getAccessLevel() != AccessLevel.HIDDEN.getValue() && desc.getAccessLevel() != AccessLevel.LOCAL.getValue())
                && !com.amazon.cymeren.platform.PlatformContext.getInstance().hasFeature(com.amazon.cymeren.transport.SecureTransportFeature.class)) {
            // For example, any encrypted service, or an unencrypted one whose access level is none
            // of ALL, HIDDEN and LOCAL, is refused when the platform lacks the secure transport
            // feature.
            throw new TException("Security not supported, cannot register service requiring Security");
        }
    }
}
