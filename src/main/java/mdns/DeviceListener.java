package mdns;

import java.io.IOException;

import javax.jmdns.impl.JmDNSImpl;

/** The mDNS responder (JmDNS JmDNSImpl) that tasks send packets through and whose cache they clean. */
public final class DeviceListener {
    public final JmDNSImpl jmdns;

    public DeviceListener(JmDNSImpl jmdns) {
        this.jmdns = jmdns;
    }

    public void send(Device out) throws IOException {
        jmdns.send(out.packet);
    }

    public String getName() {
        return jmdns.getName();
    }

    public boolean isCanceling() {
        return jmdns.isCanceling();
    }

    public boolean isCanceled() {
        return jmdns.isCanceled();
    }

    public void cleanCache() {
        jmdns.cleanCache();
    }
}
