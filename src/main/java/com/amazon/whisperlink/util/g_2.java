package com.amazon.whisperlink.util;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;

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
}
