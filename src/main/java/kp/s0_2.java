package kp;

import org.libtorrent4j.TorrentHandle;
import org.libtorrent4j.alerts.MetadataReceivedAlert;

/**
 * libtorrent4j's MetadataReceivedAlert: e() the torrent, h() the size of its info section, j()
 * the bencoded .torrent built from the received metadata (with the torrent's trackers).
 */
public final class s0_2 extends c_2<MetadataReceivedAlert> {
    public s0_2(MetadataReceivedAlert alert) {
        super(alert);
    }

    public TorrentHandle e() {
        return alert.handle();
    }

    public int h() {
        return (int) alert.handle().torrentFile().swig().get_info_section().size();
    }

    public byte[] j(boolean extra) {
        return alert.handle().createTorrent();
    }
}
