package kp;

import org.libtorrent4j.alerts.PeerLogAlert;

/**
 * libtorrent4j's PeerLogAlert: g() the direction, h() the event type, i() the message.
 */
public final class z0_2 extends c_2<PeerLogAlert> {
    public z0_2(PeerLogAlert alert) {
        super(alert);
    }

    public PeerLogAlert.Direction g() {
        return alert.direction();
    }

    public String h() {
        return alert.eventType();
    }

    public String i() {
        return alert.logMessage();
    }
}
