package jp;

import org.libtorrent4j.SessionStats;

/**
 * libtorrent4j's SessionStats: c() the download rate, h() the upload rate (bytes per second).
 */
public final class o_2 {
    public final SessionStats stats;

    public o_2(SessionStats stats) {
        this.stats = stats;
    }

    public long c() {
        return stats.downloadRate();
    }

    public long h() {
        return stats.uploadRate();
    }
}
