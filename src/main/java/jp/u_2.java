package jp;

import org.libtorrent4j.TorrentHandle;
import org.libtorrent4j.swig.torrent_handle;

/**
 * libtorrent4j's TorrentHandle: o() its status, f() its info hash.
 */
public final class u_2 {
    public final TorrentHandle handle;

    public u_2(torrent_handle handle) {
        this.handle = new TorrentHandle(handle);
    }

    public w_2 o() {
        return new w_2(handle.status());
    }

    public Sha1Hash f() {
        return new Sha1Hash(handle.infoHash());
    }
}
