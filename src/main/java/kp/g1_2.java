package kp;

import org.libtorrent4j.ErrorCode;
import org.libtorrent4j.alerts.PortmapErrorAlert;

/**
 * libtorrent4j's PortmapErrorAlert: e() is its error.
 */
public final class g1_2 extends c_2<PortmapErrorAlert> {
    public g1_2(PortmapErrorAlert alert) {
        super(alert);
    }

    public ErrorCode e() {
        return alert.error();
    }
}
