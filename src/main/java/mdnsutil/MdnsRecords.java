package mdnsutil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.Route;

/**
 * The mDNS record of a WhisperLink device: its instance name (service, device, services snapshot
 * and version) and its TXT record (device and service), written by the device that announces
 * itself and read back by the devices that find it.
 */
public final class MdnsRecords {
    public static final String TRANSPORT = "tr";
    public static final String ACCOUNT_HINT = "a";
    public static final String UUID = "u";
    public static final String NAME = "n";
    public static final String DEVICE_TYPE = "t";
    public static final String SERVICE_ID = "s";
    public static final String ACCESS_LEVEL = "al";
    public static final String SECURITY = "sc";
    public static final String FLAGS = "f";
    public static final String VERSION = "v";

    private MdnsRecords() {
    }

    public static int initialVersion() {
        return 1;
    }

    /** The next version, back to 1 after 999. */
    public static int nextVersion(int version) {
        return version >= 999 ? 1 : version + 1;
    }

    /** sid-uuid-snapshot-version, cut to the 63 characters an mDNS instance name may have. */
    public static String buildServiceName(String sid, String uuid, String snapshot, int version) {
        String name = sid + "-" + uuid + "-" + snapshot + "-" + version;
        return name.length() > 63 ? name.substring(name.length() - 63) : name;
    }

    public static String getSubtype() {
        return "";
    }

    public static Map<String, String> buildTxtRecord(String transport, String accountHint, Device device, Description service) {
        Map<String, String> txt = new HashMap<>();
        txt.put(TRANSPORT, transport);
        txt.put(ACCOUNT_HINT, accountHint != null ? accountHint : device.getAccountHint());
        txt.put(UUID, device.getUuid());
        txt.put(NAME, device.friendlyName);
        txt.put(DEVICE_TYPE, String.valueOf(device.deviceType));
        txt.put(SERVICE_ID, service.getSid());
        txt.put(ACCESS_LEVEL, String.valueOf(service.accessLevel));
        txt.put(SECURITY, String.valueOf(service.security));
        txt.put(FLAGS, String.valueOf(service.flags));
        txt.put(VERSION, String.valueOf(service.version));
        return txt;
    }

    /** The device a resolved record announces, reached over "inet" at its address and port; null if it names none. */
    public static Device readDevice(ServiceInfo info) {
        String uuid = info.getPropertyString(UUID);
        InetAddress[] addresses = info.getInetAddresses();
        if (uuid == null || addresses == null || addresses.length == 0) {
            return null;
        }
        Device device = new Device(info.getPropertyString(NAME), uuid, toInt(info.getPropertyString(DEVICE_TYPE)));
        device.accountHint = info.getPropertyString(ACCOUNT_HINT);
        Route route = new Route();
        route.setIpv4(addresses[0].getHostAddress());
        route.setUnsecurePort(info.getPort());
        Map<String, Route> routes = new HashMap<>();
        routes.put("inet", route);
        device.setRoutes(routes);
        return device;
    }

    /** The service a resolved record announces; null if it names none. */
    public static Description readService(ServiceInfo info) {
        String sid = info.getPropertyString(SERVICE_ID);
        if (sid == null) {
            return null;
        }
        Description service = new Description();
        service.setSid(sid);
        service.accessLevel = toInt(info.getPropertyString(ACCESS_LEVEL));
        service.security = toInt(info.getPropertyString(SECURITY));
        service.flags = toInt(info.getPropertyString(FLAGS));
        service.version = (short) toInt(info.getPropertyString(VERSION));
        return service;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
