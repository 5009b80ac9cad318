package mdns;

import java.util.Map;

import javax.jmdns.ServiceInfo;

/**
 * The mDNS library's service record under this name (javax.jmdns.ServiceInfo).
 */
public final class MdnsServiceInfo {
    public final ServiceInfo info;

    private MdnsServiceInfo(ServiceInfo info) {
        this.info = info;
    }

    public static MdnsServiceInfo create(String type, String name, String subtype, int port, int weight, int priority,
            Map<String, String> text) {
        return new MdnsServiceInfo(ServiceInfo.create(type, name, subtype, port, weight, priority, text));
    }

    public String getName() {
        return info.getName();
    }
}
