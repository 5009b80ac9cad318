/*
 * Callback interface for reporting a torrent's metadata and its text messages, each tagged with
 * the torrent's name.
 */
package app.dl.bt;

import com.raldebex.dl.bt.TorrentMetaInfo;

public interface TorrentEventListener {
    void onTorrentMetadata(String torrentName, TorrentMetaInfo metaInfo);
    void onTorrentMessage(String torrentName, String message);
}
