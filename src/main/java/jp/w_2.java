package jp;

import org.libtorrent4j.TorrentStatus;

/**
 * libtorrent4j's TorrentStatus: e() the torrent's state.
 */
public final class w_2 {
    public final TorrentStatus status;

    public w_2(TorrentStatus status) {
        this.status = status;
    }

    public a_2 e() {
        return a_2.valueOf(status.state().name());
    }

    public enum a_2 {
        CHECKING_FILES, DOWNLOADING_METADATA, DOWNLOADING, FINISHED, SEEDING, CHECKING_RESUME_DATA, UNKNOWN
    }
}
