package kp;

import org.libtorrent4j.alerts.Alert;
import org.libtorrent4j.alerts.DhtLogAlert;
import org.libtorrent4j.alerts.ListenFailedAlert;
import org.libtorrent4j.alerts.LogAlert;
import org.libtorrent4j.alerts.MetadataReceivedAlert;
import org.libtorrent4j.alerts.PeerLogAlert;
import org.libtorrent4j.alerts.PortmapErrorAlert;
import org.libtorrent4j.alerts.PortmapLogAlert;
import org.libtorrent4j.alerts.SessionErrorAlert;
import org.libtorrent4j.alerts.TorrentLogAlert;

/**
 * libtorrent4j's Alert: a() is its type. of() wraps an alert in the class for its type.
 */
public class c_2<T extends Alert<?>> {
    public final T alert;

    public c_2(T alert) {
        this.alert = alert;
    }

    public d_2 a() {
        return d_2.of(alert.type());
    }

    public static c_2<?> of(Alert<?> alert) {
        d_2 type = d_2.of(alert.type());
        if (type == null) {
            return new c_2<>(alert);
        }
        switch (type) {
            case METADATA_RECEIVED:
                return new s0_2((MetadataReceivedAlert) alert);
            case SESSION_ERROR:
                return new o1_2((SessionErrorAlert) alert);
            case LISTEN_FAILED:
                return new m0_2((ListenFailedAlert) alert);
            case PORTMAP_ERROR:
                return new g1_2((PortmapErrorAlert) alert);
            case LOG:
                return new o0_2((LogAlert) alert);
            case DHT_LOG:
                return new t_2((DhtLogAlert) alert);
            case PEER_LOG:
                return new z0_2((PeerLogAlert) alert);
            case PORTMAP_LOG:
                return new h1_2((PortmapLogAlert) alert);
            case TORRENT_LOG:
                return new d2_2((TorrentLogAlert) alert);
            default:
                return new c_2<>(alert);
        }
    }
}
