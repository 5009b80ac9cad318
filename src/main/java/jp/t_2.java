package jp;

import org.libtorrent4j.TorrentFlags;
import org.libtorrent4j.swig.torrent_flags_t;

/**
 * libtorrent4j's TorrentFlags used when adding torrents.
 */
public final class t_2 {
    public static final torrent_flags_t b = TorrentFlags.UPLOAD_MODE;
    public static final torrent_flags_t e = TorrentFlags.PAUSED;
    public static final torrent_flags_t f = TorrentFlags.AUTO_MANAGED;
    public static final torrent_flags_t j = TorrentFlags.SEQUENTIAL_DOWNLOAD;
    public static final torrent_flags_t k = TorrentFlags.STOP_WHEN_READY;
    public static final torrent_flags_t n = TorrentFlags.NEED_SAVE_RESUME;
}
