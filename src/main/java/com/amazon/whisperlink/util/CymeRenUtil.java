/*
 * Static helpers for services reached through ServiceConnection: a registrar service used for
 * device and service lookups, callback registration and connectivity checks, and a device-manager
 * service used for reachability checks. Each registrar helper that opens its own connection closes
 * it in a finally block, so no connection outlives the call. Other helpers turn short protocol
 * codes into Thrift protocols, sort descriptions and ids by callback prefix and access-level
 * flags, rank devices against the local one, assemble WhisperPlayServer instances from processors,
 * and format devices and routes for logs. The class keeps no mutable state and reads local-device
 * data through Platform.
 */
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.transport.ConnectionHeaderProtocol;
import com.amazon.whisperlink.transport.LayeredTransport;
import com.amazon.whisperlink.transport.ResponseHeaderProtocol;

import app.server.Service2;
import app.server.WhisperPlayServer;

import discovery.rpc.AccessLevel;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceApi;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;
import discovery.rpc.DeviceServiceClient;
import discovery.rpc.Dictionary;
import discovery.rpc.DiscoveryClient;
import discovery.rpc.EncryptionType;
import discovery.rpc.ExtendedInfo;
import discovery.rpc.ServiceIface;
import discovery.rpc.Route;
import discovery.rpc.ServiceFlags;

import options.ProcessorOptions;
import extension.ProcessorFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

import util.common.FlagUtil;
import util.common.StringUtil;

public class CymeRenUtil {
    private static final String TAG = "CymeRenUtil";

    public static ServiceConnection<ServiceIface, DiscoveryClient> getRegistrarClient() throws TException {
        return openRegistrarClient(true);
    }

    /**
     * With connect false the caller gets an unconnected ServiceConnection and must connect and
     * close it; getRegistrarClient passes true.
     */
    public static ServiceConnection<ServiceIface, DiscoveryClient> openRegistrarClient(boolean connect) throws TException {
        ServiceConnection<ServiceIface, DiscoveryClient> registrar = new ServiceConnection(getRegistrarDescriptor(), new DiscoveryClient.ClientFactory());
        if (connect) {
            registrar.connect();
        }
        return registrar;
    }

    /**
     * Builds a new Description on every call, so a caller can change the result without affecting
     * other callers.
     */
    public static Description getRegistrarDescriptor() {
        Description d = new Description();
        d.sid = "amzn.reg";
        d.accessLevel = 3;
        d.flags = 1;
        return d;
    }

    /**
     * Connection headers must be read and written on the base transport, so a LayeredTransport is
     * rejected with a TException before any protocol is built.
     */
    public static TProtocol createConnectionHeaderProtocol(TTransport base) throws TException {
        if (base instanceof LayeredTransport) {
            throw new TException("Must use base layer transport for reading and writing connection headers");
        }
        return new ConnectionHeaderProtocol(base);
    }

    public static TProtocol createResponseHeaderProtocol(TTransport base) throws TException {
        if (base instanceof LayeredTransport) {
            throw new TException("Must use base layer transport for reading and writing response headers");
        }
        return new ResponseHeaderProtocol(base);
    }

    /**
     * A null description counts as not a callback; the test itself is the sid prefix check in
     * isCallbackId.
     */
    public static boolean isCallback(Description d) {
        if (d != null) {
            return isCallbackId(d.getSid());
        }
        return false;
    }

    /**
     * True only for a non-empty id starting with "wlink_cb_" or "cb_"; a null or empty id gives
     * false.
     */
    public static boolean isCallbackId(String id) {
        return !StringUtil.isEmpty(id) && (id.startsWith("wlink_cb_") || id.startsWith("cb_"));
    }

    public static boolean isDeviceManager(Description e) {
        if (e != null) {
            return isDeviceManagerId(e.sid);
        }
        return false;
    }

    /**
     * Compares against the sid of a freshly built device-manager descriptor; a null id gives false
     * because equals(null) is false.
     */
    public static boolean isDeviceManagerId(String id) {
        return getDeviceManagerDescriptor().getSid().equals(id);
    }

    public static boolean isLocalDevice(Device device) {
        // Uses Platform.peek and answers false when no platform is available, rather than failing.
        Platform platform = Platform.peek();
        return platform != null ? platform.isLocal(device) : false;
    }

    public static boolean isLocalUuid(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return false;
        }
        return uuid.equals(getLocalUuid());
    }

    /**
     * Must accept exactly the codes that createProtocol can build; "sjp" is recognised only to log
     * an error and is still reported as unsupported.
     */
    public static boolean isSupportedProtocol(String protocol) {
        if ("bp".equals(protocol)) {
            return true;
        }
        if ("cp".equals(protocol)) {
            return true;
        }
        if ("jp".equals(protocol)) {
            return true;
        }
        if ("sjp".equals(protocol)) {
            Log.error(TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
        }
        return false;
    }

    /**
     * Not the plain negation of isCallback: a null description or an empty sid gives false here as
     * well.
     */
    public static boolean isNonCallback(Description d) {
        if (d != null) {
            String id = d.getSid();
            if (!StringUtil.isEmpty(id)) {
                return !isCallbackId(id);
            }
        }
        return false;
    }

    /**
     * True unless FlagUtil.containsAny finds the HIDDEN or LOCAL access level in the value.
     */
    public static boolean isNotInBitmask(int permitLevel) {
        return !FlagUtil.containsAny(permitLevel, new AccessLevel[]{AccessLevel.HIDDEN, AccessLevel.LOCAL});
    }

    /**
     * With permitLevel 0, priorities 0 and 100 both pass; otherwise the priority must not exceed
     * the level, e.g. a FAMILY description (1000) passes at 1000 and fails at 100.
     */
    public static boolean hasPriorityAtMost(Description e, int permitLevel) {
        int p = getPriority(e);
        if (permitLevel == 0 && (p == 0 || p == 100)) {
            return true;
        }
        return p <= permitLevel;
    }

    @Deprecated
    public static String describeDevice(Device device) {
        return describeDeviceBrief(device);
    }

    @Deprecated
    public static String describeDeviceWithRoutes(Device device) {
        return describeDeviceRoutes(device);
    }

    /**
     * Returns a description only when the registrar reports exactly one match; zero matches,
     * several matches or a TException all give null.
     */
    public static Description lookupDescription(DeviceRequest filter) {
        // A filter without a device is rejected before any connection is opened.
        if (filter.getDevice() == null) {
            throw new IllegalArgumentException("Filter must specify device for description lookup");
        }
        ServiceConnection<ServiceIface, DiscoveryClient> registrar = null;
        List<Description> descriptions;
        try {
            registrar = getRegistrarClient();
            descriptions = registrar.getClient().getFilteredServices(filter);
        } catch (TException e) {
            Log.error(TAG, "Failed to get Registrar Connection in description lookup", e);
            descriptions = null;
        } finally {
            // registrar stays null if getRegistrarClient threw, so close is called only on a
            // connection that was created.
            if (registrar != null) {
                registrar.close();
            }
        }
        if (descriptions != null && descriptions.size() == 1) {
            return descriptions.get(0);
        }
        return null;
    }

    /**
     * If the registrar has no device for the uuid, or the lookup fails, the callback keeps its old
     * device and only an info message is logged.
     */
    public static void refreshDevice(DeviceCallback deviceCallback) {
        Device fresh = lookupDevice(deviceCallback.device.getUuid());
        if (fresh == null) {
            Log.info(TAG, "Cannot refresh device " + describeDeviceBrief(deviceCallback.device) + " as it is not present in Registrar.");
        } else {
            deviceCallback.setDevice(fresh);
        }
    }

    public static void removeRegistrarCallback(DeviceCallback cb) throws TException {
        Log.info(TAG, "removing registrar callback");
        ServiceConnection<ServiceIface, DiscoveryClient> registrar = null;
        try {
            // Built unconnected; connect() below both opens the connection and returns the client,
            // and any TException from it or from the removal reaches the caller after close runs.
            registrar = new ServiceConnection(getRegistrarDescriptor(), new DiscoveryClient.ClientFactory());
            ServiceIface client = registrar.connect();
            Log.info(TAG, "connected to registrar");
            client.removeRegistrarListener(cb);
        } finally {
            if (registrar != null) {
                registrar.close();
            }
        }
    }

    public static boolean hasHighBandwidthFlag(int flags) {
        return FlagUtil.hasFlag(flags, ServiceFlags.HIGH_BANDWIDTH);
    }

    /**
     * True when FlagUtil.containsAny finds the FAMILY, ACCOUNT or GUEST access level in the flags.
     */
    public static boolean hasAnyFlagOfThree(int flags) {
        return FlagUtil.containsAny(flags, new AccessLevel[]{AccessLevel.FAMILY, AccessLevel.ACCOUNT, AccessLevel.GUEST});
    }

    /** The C flag: a service that gives direct connection info (ServiceFlags.REQUIRE_DEVICE_CONN_INFO). */
    public static boolean hasFlagC(int flags) {
        return FlagUtil.hasFlag(flags, ServiceFlags.REQUIRE_DEVICE_CONN_INFO);
    }

    public static boolean hasInternalEncryption(int flags) {
        return FlagUtil.hasFlag(flags, EncryptionType.INTERNAL_ENCRYPTION);
    }

    /**
     * Strings longer than 1024 characters are cut to their first 1024; a 1500-character value
     * becomes 1024 characters, and a value of 1024 or fewer, or an empty one, is returned as
     * given.
     */
    public static String truncateAppData(String aData, String tag) {
        if (!StringUtil.isEmpty(aData) && aData.length() > 1024) {
            Log.warn(tag, String.format("AppData too long, truncating to supported length %d", new Object[]{Integer.valueOf(1024)}));
            return aData.substring(0, 1024);
        }
        return aData;
    }

    /**
     * Connection failures are logged, not thrown, so callers get no signal that verification did
     * not run.
     */
    public static void registerDevices(List<Device> devices) {
        ServiceConnection<ServiceIface, DiscoveryClient> registrar = null;
        try {
            registrar = getRegistrarClient();
            registrar.connect().verifyConnectivity(devices);
        } catch (TException e) {
            Log.error(TAG, "Could not connect to Registrar", e);
        } finally {
            if (registrar != null) {
                registrar.close();
            }
        }
    }

    public static void registerCallback(DeviceCallback registrarCb) throws TException {
        registerCallback(registrarCb, null);
    }

    /**
     * getRegistrarClient runs before the try, so if connecting fails there is nothing to close and
     * the TException propagates.
     */
    public static void registerCallback(DeviceCallback registrarCb, ServiceConnection.Callback<ServiceIface> getClientCb) throws TException {
        ServiceConnection<ServiceIface, DiscoveryClient> cf = getRegistrarClient();
        try {
            cf.getClient().addRegistrarListener(registrarCb);
            // The optional callback receives the client while the connection is still open; the
            // connection is closed right after it returns.
            if (getClientCb != null) {
                getClientCb.onConnected(cf.getClient());
            }
        } finally {
            cf.close();
        }
    }

    /**
     * Returns an unbuilt builder: null entries in delegates are skipped, and when the platform has
     * a ProcessorFactory its processor is appended after the delegates.
     */
    public static WhisperPlayServer.WPServerBuilder createProcessorServer(String serverId, Service2[] delegates, int maxThreads, ProcessorOptions options) {
        List<Service2> allServices = new ArrayList();
        for (Service2 service : delegates) {
            if (service != null) {
                allServices.add(service);
                Log.debug(TAG, "Adding processor to WPServer :" + service + ": is data provider :" + service.isAvailable());
            }
        }
        if (Platform.getInstance().hasProcessorFactory(ProcessorFactory.class)) {
            // The factory receives the original delegates array, including any null entries that
            // were skipped above.
            Service2 p = ((ProcessorFactory) Platform.getInstance().getProcessorFactory(ProcessorFactory.class)).createProcessor(delegates, options);
            if (p != null) {
                allServices.add(p);
            }
        }
        return new WhisperPlayServer.WPServerBuilder(allServices).setThreadCount(maxThreads).setName(serverId);
    }

    /**
     * Reachable means connectTo returned a non-null object within the timeout; a null result or a
     * TException both give false, and the connection is closed in every case.
     */
    public static boolean isDeviceManagerReachable(Device device, String uuid, int timeout) {
        boolean ret = true;
        Description deviceManagerDescription = CymeRenUtil.getDeviceManagerDescriptor();
        ServiceConnection<DeviceApi, DeviceServiceClient> c = new ServiceConnection(device, deviceManagerDescription, new DeviceServiceClient.ClientFactory(), false);
        try {
            Object connectTo = c.connectTo(uuid, null, timeout);
            if (connectTo == null) {
                ret = false;
            }
        } catch (TException x) {
            Log.warn(TAG, "cannot connect to DeviceManager of device: " + describeDeviceBrief(device));
            ret = false;
        } finally {
            c.close();
        }
        return ret;
    }

    public static boolean hasExternalEncryption(int flags) {
        return FlagUtil.hasFlag(flags, EncryptionType.EXTERNAL_ENCRYPTION);
    }

    /**
     * Null, empty or unsupported codes give null, as does "sjp", which isSupportedProtocol accepts
     * only to log an error.
     */
    public static TProtocol createProtocol(String protocol, TTransport transport) {
        if (!StringUtil.isEmpty(protocol) && isSupportedProtocol(protocol)) {
            if ("bp".equals(protocol)) {
                return new TBinaryProtocol(transport);
            }
            if ("cp".equals(protocol)) {
                return new TCompactProtocol(transport);
            }
            if ("jp".equals(protocol)) {
                return new TJSONProtocol(transport);
            }
        }
        return null;
    }

    /**
     * Defaults to 10 threads and no processor options.
     */
    public static WhisperPlayServer createServer(String serverId, Service2[] processor) {
        return createServer(serverId, processor, 10);
    }

    public static WhisperPlayServer createServer(String serverId, Service2[] processor, int maxThreads) {
        return createServer(serverId, processor, maxThreads, null);
    }

    public static WhisperPlayServer createServer(String serverId, Service2[] processors, int maxThreads, ProcessorOptions options) {
        return new WhisperPlayServer(createProcessorServer(serverId, processors, maxThreads, options));
    }

    /**
     * Builds a server with no id, passing null as the server name.
     */
    public static WhisperPlayServer createServer(Service2[] processors, int maxThreads) {
        return createServer(null, processors, maxThreads, null);
    }

    /**
     * Non-callback ids, including null and empty ones, come back unchanged; "cb_" ids give null;
     * "wlink_cb_" ids give the text after the last underscore, e.g. "wlink_cb_a_b" gives "b".
     */
    public static String getCallbackSuffix(String callbackId) {
        if (!isCallbackId(callbackId)) {
            return callbackId;
        }
        if (!StringUtil.isEmpty(callbackId) && callbackId.startsWith("cb_")) {
            return null;
        }
        int i = callbackId.lastIndexOf("_");
        if (i > 0) {
            return callbackId.substring(i + 1);
        }
        return null;
    }

    /**
     * Each missing level (info, capabilities, entries) gives null, and an empty type value is also
     * turned into null.
     */
    public static String getDeviceType(Device d) {
        ExtendedInfo info = d.getInfo();
        if (info == null) {
            return null;
        }
        Dictionary profile = info.getCapabilities();
        if (profile == null) {
            return null;
        }
        Map<String, String> map = profile.getEntries();
        if (map == null) {
            return null;
        }
        String deviceType = map.get("dev.amazon.device.type");
        if (StringUtil.isEmpty(deviceType)) {
            return null;
        }
        return deviceType;
    }

    public static TProtocol createBinaryProtocol(TTransport transport) {
        return new TBinaryProtocol(transport);
    }

    /**
     * An empty uuid returns null without contacting the registrar; a TException is logged as a
     * warning and also yields null.
     */
    public static Device lookupDevice(String uuid) {
        Device device = null;
        ServiceConnection<ServiceIface, DiscoveryClient> cf = null;
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        try {
            cf = getRegistrarClient();
            device = lookupDevice(uuid, cf.getClient());
        } catch (TException e) {
            Log.warn(TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
        } finally {
            if (cf != null) {
                cf.close();
            }
        }
        return device;
    }

    /**
     * Uses the caller's client and does not close it; exceptions reach the caller.
     */
    public static Device lookupDevice(String uuid, ServiceIface registrar) throws TException {
        return registrar.getDevice(uuid);
    }

    public static ServiceConnection<DeviceApi, DeviceServiceClient> createDeviceConnection(Device device) {
        // Only the "inet" scheme is listed as retryable for this connection.
        List<String> retryableSchemes = new ArrayList();
        retryableSchemes.add("inet");
        return new ServiceConnection(device, getDeviceManagerDescriptor(), new DeviceServiceClient.ClientFactory(), retryableSchemes);
    }

    /**
     * Version and minimum supported version are both 2, and access level is AccessLevel.ALL;
     * isDeviceManagerId compares only the sid.
     */
    public static Description getDeviceManagerDescriptor() {
        Description d = new Description();
        d.sid = "amzn.dmgr";
        d.accessLevel = AccessLevel.ALL.getValue();
        d.minSupportedVersion = (short) 2;
        d.version = (short) 2;
        return d;
    }

    public static String describeDeviceCallback(DeviceCallback deviceCallback) {
        if (deviceCallback == null) {
            return "[devicecb=null]";
        }
        StringBuffer sb = new StringBuffer("[devicecb: ");
        sb.append("device=").append(describeDeviceBrief(deviceCallback.getDevice())).append(", cb=").append(deviceCallback.getCallbackService()).append(", channel=").append(deviceCallback.getCommChannelId()).append(", connInfo=").append(deviceCallback.getConnInfo()).append("]");
        return sb.toString();
    }

    /**
     * Output looks like "[device: local=false, uuid=X]"; describeDeviceRoutes relies on the
     * trailing bracket.
     */
    public static String describeDeviceBrief(Device device) {
        if (device == null) {
            return "[device=null]";
        }
        return "[device: local=" + isLocalDevice(device) + ", uuid=" + device.getUuid() + "]";
    }

    public static String describeDeviceRoutes(Device device) {
        if (device == null) {
            return "[device=null]";
        }
        StringBuffer msg = new StringBuffer(describeDeviceBrief(device));
        // Drops the closing bracket of the brief form so the routes can be appended inside it
        // before the bracket is added back.
        msg.deleteCharAt(msg.length() - 1);
        return msg.append(", routes=").append(describeRoutes(device.getRoutes())).append("]").toString();
    }

    /**
     * Ranks a device against the local device, fetched with refresh set to true.
     */
    public static int getDeviceRank(Device d) {
        return compareDevices(d, getLocalDevice(true));
    }

    /**
     * Order of checks: a local d1 gives 1337; otherwise matching account hints give 1337, then
     * matching uuids give 1000, else 0. A d1 sharing both account and uuid with d2 still gets
     * 1337.
     */
    public static int compareDevices(Device d1, Device d2) {
        String accountId1;
        if (isLocalDevice(d1)) {
            return 1337;
        }
        boolean hasFriendShip = false;
        boolean isSameAccount = false;
        String accountId2 = d2.getAccountHint();
        String deviceId2 = d2.getUuid();
        if (accountId2 != null) {
            accountId1 = d1.getAccountHint();
            if (accountId1 != null && accountId2.equals(accountId1)) {
                isSameAccount = true;
            }
        }
        if (deviceId2 != null && deviceId2.equals(d1.getUuid())) {
            hasFriendShip = true;
        }
        if (isSameAccount) {
            return 1337;
        }
        if (hasFriendShip) {
            return 1000;
        }
        return 0;
    }

    /**
     * Passes refresh through to the platform; with no platform instance the result is null.
     */
    public static Device getLocalDevice(boolean refresh) {
        Platform p = Platform.getInstance();
        if (p != null) {
            return p.getLocalDevice(refresh);
        }
        return null;
    }

    public static String getLocalUuid() {
        Platform p = Platform.getInstance();
        if (p != null) {
            return p.getLocalUuid();
        }
        return null;
    }

    /**
     * A null map gives an empty string and a map without "inet" is printed as is.
     */
    public static String describeRoutes(Map<String, Route> routes) {
        if (routes == null) {
            return "";
        }
        if (!routes.containsKey("inet")) {
            return routes.toString();
        }
        // Clears the URI of a copy of the inet route before it is printed
        Map<String, Route> copy = new LinkedHashMap<String, Route>(routes);
        // Only the copy placed in the new map loses its URI; the map passed in is left unchanged,
        // and the LinkedHashMap keeps the source's entry order since put on an existing key does
        // not move it.
        Route inet = routes.get("inet").copy();
        inet.unsetUri();
        copy.put("inet", inet);
        return copy.toString();
    }

    /**
     * GUEST is tested first, so a level with both GUEST and ACCOUNT bits gives 100, not 1337; a
     * level with none of the three gives 0.
     */
    public static Integer getPriority(Description d) {
        int permitLevel = d.getAccessLevel();
        if (FlagUtil.hasFlag(permitLevel, AccessLevel.GUEST)) {
            return Integer.valueOf(100);
        }
        if (FlagUtil.hasFlag(permitLevel, AccessLevel.FAMILY)) {
            return Integer.valueOf(1000);
        }
        if (FlagUtil.hasFlag(permitLevel, AccessLevel.ACCOUNT)) {
            return Integer.valueOf(1337);
        }
        return Integer.valueOf(0);
    }
}
