package kp;

import org.libtorrent4j.alerts.LogAlert;

/**
 * libtorrent4j's LogAlert (session log): e() is the message.
 */
public final class o0_2 extends c_2<LogAlert> {
    public o0_2(LogAlert alert) {
        super(alert);
    }

    public String e() {
        return alert.logMessage();
    }
}
