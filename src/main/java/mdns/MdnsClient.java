package mdns;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.impl.JmDNSImpl;

/**
 * The mDNS library's responder under this name: hands each call on to a javax.jmdns JmDNS bound to
 * the given address.
 */
public final class MdnsClient {
    private final JmDNS jmdns;

    private MdnsClient(JmDNS jmdns) {
        this.jmdns = jmdns;
    }

    public static MdnsClient create(InetAddress address) throws IOException {
        return new MdnsClient(JmDNS.create(address));
    }

    public void addServiceListener(String type, MdnsServiceListener listener) {
        jmdns.addServiceListener(type, listener);
    }

    public void removeServiceListener(String type, MdnsServiceListener listener) {
        jmdns.removeServiceListener(type, listener);
    }

    public void registerService(MdnsServiceInfo info) throws IOException {
        jmdns.registerService(info.info);
    }

    public void unregisterAllServices() {
        jmdns.unregisterAllServices();
    }

    /** Asks for the record of a service instance; the listener is told when it resolves. */
    public void requestServiceInfo(String type, String name, String subtype) {
        jmdns.requestServiceInfo(type, name);
    }

    public void clearCache() {
        if (jmdns instanceof JmDNSImpl) {
            ((JmDNSImpl) jmdns).getCache().clear();
        }
    }

    public void close() throws IOException {
        jmdns.close();
    }
}
