package jp;

import org.libtorrent4j.AddTorrentParams;
import org.libtorrent4j.swig.add_torrent_params;

/**
 * libtorrent4j's AddTorrentParams, as parsed from a magnet link.
 */
public final class a_2 {
    public final AddTorrentParams params;

    public a_2(add_torrent_params params) {
        this.params = new AddTorrentParams(params);
    }

    public static a_2 d(String magnetUri) {
        return new a_2(AddTorrentParams.parseMagnetUri(magnetUri).swig());
    }

    public Priority[] a() {
        org.libtorrent4j.Priority[] priorities = params.filePriorities();
        Priority[] result = new Priority[priorities.length];
        for (int i = 0; i < priorities.length; i++) {
            result[i] = Priority.of(priorities[i]);
        }
        return result;
    }

    public Sha1Hash b() {
        return new Sha1Hash(params.getInfoHashes().getBest());
    }

    public String c() {
        return params.getName();
    }

    public add_torrent_params e() {
        return params.swig();
    }
}
