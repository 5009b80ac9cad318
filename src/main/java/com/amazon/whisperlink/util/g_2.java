package com.amazon.whisperlink.util;

import java.util.List;

import org.apache.thrift.TException;

import app.server.Service2;
import app.server.WhisperPlayServer;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;
import discovery.rpc.DiscoveryClient;
import discovery.rpc.ServiceIface;

/**
 * CymeRenUtil under its short names: each call hands on to the CymeRenUtil member that does it.
 */
public final class g_2 {
    private g_2() {
    }

    public static Device w(boolean refresh) {
        return CymeRenUtil.getLocalDevice(refresh);
    }

    public static String x() {
        return CymeRenUtil.getLocalUuid();
    }

    public static boolean J(Device device) {
        return CymeRenUtil.isLocalDevice(device);
    }

    public static Device n(String uuid) {
        return CymeRenUtil.lookupDevice(uuid);
    }

    public static Description R(DeviceRequest request) {
        return CymeRenUtil.lookupDescription(request);
    }

    public static String r(DeviceCallback callback) {
        return CymeRenUtil.describeDeviceCallback(callback);
    }

    public static String P(Device device) {
        return CymeRenUtil.describeDevice(device);
    }

    public static WhisperPlayServer g(String serverId, Service2[] services) {
        return CymeRenUtil.createServer(serverId, services);
    }

    public static void a(DeviceCallback registrarCallback) throws TException {
        CymeRenUtil.registerCallback(registrarCallback);
    }

    public static void T(DeviceCallback registrarCallback) throws TException {
        CymeRenUtil.removeRegistrarCallback(registrarCallback);
    }

    public static ServiceConnection<ServiceIface, DiscoveryClient> A() throws TException {
        return CymeRenUtil.getRegistrarClient();
    }

    public static void Y(List<Device> devices) {
        CymeRenUtil.registerDevices(devices);
    }

    public static Description C() {
        return CymeRenUtil.getRegistrarDescriptor();
    }

    public static boolean F(Description d) {
        return CymeRenUtil.isCallback(d);
    }

    public static boolean G(String id) {
        return CymeRenUtil.isCallbackId(id);
    }

    public static boolean H(Description d) {
        return CymeRenUtil.isDeviceManager(d);
    }

    public static boolean O(Description d, int permitLevel) {
        return CymeRenUtil.hasPriorityAtMost(d, permitLevel);
    }

    public static boolean U(int accessLevel) {
        return CymeRenUtil.isNotInBitmask(accessLevel);
    }

    public static boolean W(int security) {
        return CymeRenUtil.hasInternalEncryption(security);
    }

    public static String X(String appData, String tag) {
        return CymeRenUtil.truncateAppData(appData, tag);
    }

    public static boolean e(int security) {
        return CymeRenUtil.hasExternalEncryption(security);
    }

    public static String k(String sid) {
        return CymeRenUtil.getCallbackSuffix(sid);
    }

    public static Description q() {
        return CymeRenUtil.getDeviceManagerDescriptor();
    }

    public static String s(Device device) {
        return CymeRenUtil.describeDeviceWithRoutes(device);
    }

    public static int u(Device device) {
        return CymeRenUtil.getDeviceRank(device);
    }
}
