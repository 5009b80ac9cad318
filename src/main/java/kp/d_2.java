package kp;

import org.libtorrent4j.alerts.AlertType;

/**
 * libtorrent4j's AlertType, for the alert types the torrent session listens to; d() is the native
 * type number. of() gives null for any other type.
 */
public enum d_2 {
    ADD_TORRENT(AlertType.ADD_TORRENT),
    METADATA_RECEIVED(AlertType.METADATA_RECEIVED),
    SESSION_ERROR(AlertType.SESSION_ERROR),
    PORTMAP_ERROR(AlertType.PORTMAP_ERROR),
    LISTEN_FAILED(AlertType.LISTEN_FAILED),
    LOG(AlertType.LOG),
    DHT_LOG(AlertType.DHT_LOG),
    PEER_LOG(AlertType.PEER_LOG),
    PORTMAP_LOG(AlertType.PORTMAP_LOG),
    TORRENT_LOG(AlertType.TORRENT_LOG),
    STATS(AlertType.SESSION_STATS);

    public final AlertType type;

    d_2(AlertType type) {
        this.type = type;
    }

    public int d() {
        return type.swig();
    }

    public static d_2 of(AlertType type) {
        for (d_2 value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
