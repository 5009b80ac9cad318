/*
 * Turns the session's metadata or error callback for a magnet into the CheckResult that a
 * suspended checkByMagnet call is waiting for. Metadata gives code 10000 with hash, size, name and
 * file list; a message gives code -1.
 */
package com.raldebex.dl.bt;

import app.dl.bt.TorrentEventListener;
import app.download5.CheckResult;
import app.log.PLog;


import kotlin.coroutines.Continuation;

public final class MagnetResultCallback implements TorrentEventListener {

    @Override
    public void onTorrentMetadata(String hash, TorrentMetaInfo torrentMetaInfo) {

        PLog.verbose("BtCallProxyImpl","hash = " + hash + ",  torrentMetaInfo = " + torrentMetaInfo);

        CheckResult result = new CheckResult(10000, "OK", torrentMetaInfo.getSha1Hash(), torrentMetaInfo.getTorrentSize(), "application/x-bittorrent", torrentMetaInfo.getName());
        result.setBtFileList(torrentMetaInfo.getFileList());

        Continuation<? super CheckResult> cont = continuation;
        cont.resumeWith(result);
    }

    @Override
    public void onTorrentMessage(String hash, String message) {

        PLog.warn("BtCallProxyImpl","hash = " + hash + ",  errMsg = " + message);
        CheckResult result = new CheckResult(-1, message, "", -1L, "", "");
        Continuation<? super CheckResult> cont = continuation;
        cont.resumeWith(result);
    }

    /**
     * Resumed once by whichever callback fires; a SafeContinuation, which is what checkByMagnet
     * passes, rejects a second resume.
     */
    public final Continuation<? super CheckResult> continuation;


    public MagnetResultCallback(Continuation<? super CheckResult> continuation) {
        this.continuation = continuation;
    }
}
