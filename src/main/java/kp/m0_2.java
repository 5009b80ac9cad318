package kp;

import org.libtorrent4j.ErrorCode;
import org.libtorrent4j.alerts.ListenFailedAlert;

/**
 * libtorrent4j's ListenFailedAlert: e() is its error.
 */
public final class m0_2 extends c_2<ListenFailedAlert> {
    public m0_2(ListenFailedAlert alert) {
        super(alert);
    }

    public ErrorCode e() {
        return alert.error();
    }
}
