package kp;

import org.libtorrent4j.alerts.DhtLogAlert;

/**
 * libtorrent4j's DhtLogAlert: f() the DHT module, e() the message.
 */
public final class t_2 extends c_2<DhtLogAlert> {
    public t_2(DhtLogAlert alert) {
        super(alert);
    }

    public String e() {
        return alert.logMessage();
    }

    public DhtLogAlert.DhtModule f() {
        return alert.module();
    }
}
