package jp;

import java.nio.MappedByteBuffer;
import org.libtorrent4j.TorrentInfo;
import org.libtorrent4j.swig.torrent_info;

/**
 * libtorrent4j's TorrentInfo: the metadata of a .torrent file.
 */
public final class v_2 {
    public final TorrentInfo info;

    public v_2(byte[] data) {
        this.info = new TorrentInfo(data);
    }

    public v_2(MappedByteBuffer buffer) {
        this.info = new TorrentInfo(buffer);
    }

    public v_2(TorrentInfo info) {
        this.info = info;
    }

    public static v_2 b(byte[] data) {
        return new v_2(TorrentInfo.bdecode(data));
    }

    public void a(String tracker) {
        info.addTracker(tracker);
    }

    public String d() {
        return info.comment();
    }

    public long e() {
        return info.creationDate();
    }

    public String f() {
        return info.creator();
    }

    public FileStorage g() {
        return new FileStorage(info.files());
    }

    public Sha1Hash h() {
        return new Sha1Hash(info.infoHash());
    }

    public boolean i() {
        return info.isValid();
    }

    public String j() {
        return info.name();
    }

    public int k() {
        return info.numFiles();
    }

    public int l() {
        return info.numPieces();
    }

    public FileStorage m() {
        return new FileStorage(info.origFiles());
    }

    public int n() {
        return info.pieceLength();
    }

    public void o(int index, String newName) {
        info.renameFile(index, newName);
    }

    public torrent_info p() {
        return info.swig();
    }

    public long q() {
        return info.totalSize();
    }
}
