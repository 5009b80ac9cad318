package kp;

import org.libtorrent4j.alerts.TorrentLogAlert;

/**
 * libtorrent4j's TorrentLogAlert: g() is the message.
 */
public final class d2_2 extends c_2<TorrentLogAlert> {
    public d2_2(TorrentLogAlert alert) {
        super(alert);
    }

    public String g() {
        return alert.logMessage();
    }
}
