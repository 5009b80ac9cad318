package kp;

import org.libtorrent4j.PortmapTransport;
import org.libtorrent4j.alerts.PortmapLogAlert;

/**
 * libtorrent4j's PortmapLogAlert: f() the mapping transport, e() the message.
 */
public final class h1_2 extends c_2<PortmapLogAlert> {
    public h1_2(PortmapLogAlert alert) {
        super(alert);
    }

    public String e() {
        return alert.logMessage();
    }

    public PortmapTransport f() {
        return alert.mapType();
    }
}
