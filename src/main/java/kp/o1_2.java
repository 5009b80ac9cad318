package kp;

import org.libtorrent4j.ErrorCode;
import org.libtorrent4j.alerts.SessionErrorAlert;

/**
 * libtorrent4j's SessionErrorAlert: e() is its error.
 */
public final class o1_2 extends c_2<SessionErrorAlert> {
    public o1_2(SessionErrorAlert alert) {
        super(alert);
    }

    public ErrorCode e() {
        return alert.error();
    }
}
