/*
 * Implements the BitTorrent side of the download engine on top of the libtorrent session
 * singleton. It checks two kinds of link, magnets and torrent files or URLs. Each check returns a
 * CheckResult holding code 10000 with the hash, size, MIME type and name, or code -1 with a
 * message. The magnet check follows the Kotlin coroutine calling style and may suspend until
 * MagnetResultCallback resumes it; the torrent check always returns at once. Task creation and
 * restore wrap BtDownloadTaskImpl, and install points libtorrent4j at its native library file.
 */
package com.raldebex.dl.bt;

import app.dl.bt.BtDownloadTask;
import app.dl.bt.BtDownloadTaskImpl;
import app.dl.bt.DhtNodeTrackerProvider;
import app.dl.bt.LibTorrentSession;
import app.dl.bt.TorrentFiles;
import app.download.DownloadListener;
import app.download.FileUtils;
import app.download3.DbDownloadInfo;
import app.download5.BtTaskParam;
import app.download5.CheckResult;
import app.download5.DownloadEngine;
import app.log.PLog;


import com.raldebex.dl.db.DownloadDatabase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.libtorrent4j.swig.libtorrent_jni;

import kotlin.text.StringsKt;

public final class BtCallProxyImpl implements DownloadEngine {

    public static final BtCallProxyCompanion Companion = new BtCallProxyCompanion(null);

    private static final String TAG = "BtCallProxyImpl";
    public BtCallProxyImpl() {
    }

    @Override
    public Object checkByMagnet(String magnet, boolean isPrivate, Continuation<? super CheckResult> $completion) {
        //private Torrent
        if (isPrivate) {
            // Private magnets first try to fetch the .torrent file directly. A file is passed to
            // checkByTorrent, while an exception or a null file falls through to the session's
            // metadata fetch below.
            File file = null;
            try {
                file = TorrentFileFetcher.INSTANCE.downloadMagnet(magnet);
            } catch (Exception e) {
                PLog.warn(TAG, "private torrent download error, " + e);
            }
            if (file != null) {
                return this.checkByTorrent(file.getAbsolutePath(), $completion);
            }
        }
        // Wrapping the completion lets the result arrive either on this thread or later from a
        // session callback.
        SafeContinuation<CheckResult> $result = new SafeContinuation<>((Continuation<CheckResult>) IntrinsicsKt.intercepted($completion));
        String msg;
        if (isPrivate) {
            // Resumed later by MagnetResultCallback when the session reports metadata or an error.
            LibTorrentSession.Companion.getInstance().fetchMagnet(magnet, new MagnetResultCallback($result));
        } else {
            //get torrent info by libtorrent
            MagnetInfo magnetInfo = null;
            try {
                magnetInfo = LibTorrentSession.Companion.getInstance().getMagnetInfo(magnet);
                // Only reached when getMagnetInfo returned without throwing, so this message
                // covers a null return.
                msg = "Can't parse bt info";
            } catch (Exception e) {
                msg = e.getMessage();
                msg = msg != null ? msg : e.toString();
                PLog.warn(TAG, "parseMagnetUri error " + e);
            }
            CheckResult checkResult;
            if (magnetInfo == null) {
                checkResult = new CheckResult(-1, msg, "", -1L, "", "");
            } else {
                // The size is reported as -1 for a parsed magnet.
                checkResult = new CheckResult(10000, "OK", magnetInfo.getHash(), -1L, "application/x-bittorrent", magnetInfo.getName());
            }
            $result.resumeWith(checkResult);
        }
        // getOrThrow returns COROUTINE_SUSPENDED if no resume has happened yet, which tells the
        // caller to suspend. The public-magnet branch always resumes first, so there the
        // CheckResult comes back directly.
        Object result = $result.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended($completion);
        }
        return result;
    }

    @Override
    public Object checkByTorrent(String btFile, Continuation<? super CheckResult> $completion) {
        // Local paths are parsed at once and the continuation is never used, so this method never
        // suspends.
        if (!StringsKt.startsWith(btFile, "http://", false) && !StringsKt.startsWith(btFile, "https://", false)) {
            String message = "";

            FileInputStream fis = null;
            TorrentMetaInfo torrentMetaInfo = null;

            try {
                fis = TorrentFiles.openTorrentStream(btFile);
                // A null stream leaves torrentMetaInfo null, which gives a -1 result with an empty
                // message.
                torrentMetaInfo = fis != null ? new TorrentMetaInfo(fis) : null;
            } catch (Exception $e) {
                message = $e.getMessage();
                message = message != null ? message : $e.toString();
                FileUtils.instance.closeQuietly(fis);
            }

            CheckResult checkResult;

            if (torrentMetaInfo != null) {
                checkResult = new CheckResult(10000, "OK", torrentMetaInfo.getSha1Hash(), torrentMetaInfo.getTorrentSize(), "application/x-bittorrent", torrentMetaInfo.getName());
                checkResult.setBtFileList(torrentMetaInfo.getFileList());
            } else {
                checkResult = new CheckResult(-1, message, "", -1L, "", "");
            }

            return checkResult;
        } else {
            String msg = "";

            FileInputStream fis;
            try {
                // A URL is first downloaded to a local file, whose path replaces btFile before the
                // same parsing as the local branch.
                File torrName = TorrentFileFetcher.INSTANCE.downloadHttp(btFile);
                if (torrName == null) {
                    msg = "TorrentDownloader.downloadByHttp return null";
                } else {
                    btFile = torrName.getAbsolutePath();
                }
            } catch (Exception $e) {
                msg = $e.getMessage();
                msg = msg != null ? msg : $e.toString();
            }

            String msg1 = msg;
            // A non-empty message marks a failed download; e.g. downloadHttp returning null sets
            // it, so the -1 result carries that text and parsing is skipped.
            if (msg1.length() > 0) {
                return new CheckResult(-1, msg1, "", -1L, "", "");
            } else {
                msg = "";
                fis = null;
                TorrentMetaInfo torrentMetaInfo = null;

                CheckResult checkResult;
                try {
                    fis = TorrentFiles.openTorrentStream(btFile);
                    torrentMetaInfo = fis != null ? new TorrentMetaInfo(fis) : null;
                } catch (Exception $e) {
                    msg = $e.getMessage();
                    msg = msg != null ? msg : $e.toString();
                    FileUtils.instance.closeQuietly(fis);
                }

                if (torrentMetaInfo != null) {
                    checkResult = new CheckResult(10000, "OK", torrentMetaInfo.getSha1Hash(), torrentMetaInfo.getTorrentSize(), "application/x-bittorrent", torrentMetaInfo.getName());
                    checkResult.setBtFileList(torrentMetaInfo.getFileList());
                } else {
                    checkResult = new CheckResult(-1, msg, "", -1L, "", "");
                }

                return checkResult;
            }
        }
    }

    @Override
    public BtDownloadTask create(BtTaskParam taskParam, DownloadListener taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        BtDownloadTaskImpl btDownloadTaskImpl;
        // Returns null when the session already holds a torrent with this task key, so callers get
        // null for a duplicate.
        if (LibTorrentSession.Companion.getInstance().containsHash(taskParam.getTaskKey())) {
            btDownloadTaskImpl = null;
        } else {
            btDownloadTaskImpl = new BtDownloadTaskImpl(taskInfoChangeListener, downloadDatabase);
            btDownloadTaskImpl.create2(taskParam);
        }

        return (BtDownloadTask) btDownloadTaskImpl;
    }

    @Override
    public BtDownloadTask restore(DbDownloadInfo dbDownloadInfo, DownloadListener taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        // Unlike create, restore makes no duplicate check and always returns a new task.
        BtDownloadTaskImpl task = new BtDownloadTaskImpl(taskInfoChangeListener, downloadDatabase);
        task.restore(dbDownloadInfo);
        return task;
    }

    @Override
    public void configMaxBtDownloadSpeed(int maxSpeedInKb) {
        LibTorrentSession.Companion.getInstance().setDownloadLimit(maxSpeedInKb);
    }

    public void configMaxBtUploadSpeed(int maxSpeedInKb) {
        LibTorrentSession.Companion.getInstance().setUploadLimit(maxSpeedInKb);
    }

    /**
     * Throws FileNotFoundException when the directory or the library file is missing; otherwise
     * returns true once initialization completes.
     */
    public boolean install(String libDirPath) throws FileNotFoundException {
        if (!new File(libDirPath).exists()) {
            throw (new FileNotFoundException(libDirPath));
        } else {
            File libFile = new File(libDirPath, "libtorrent4j-1.2.3.0.so");
            if (!libFile.exists()) {
                throw (new FileNotFoundException(libFile.getAbsolutePath()));
            } else {
                // libtorrent4j reads this property when its JNI class loads, so it is set before
                // the next line first calls libtorrent_jni.
                System.setProperty("libtorrent4j.jni.path", libFile.getAbsolutePath());
                PLog.debug(TAG, "libtorrent init libtorrent version:" + libtorrent_jni.version() + " and libtorrent4j version:" + org.libtorrent4j.LibTorrent.libtorrent4jVersion());
                DhtNodeTrackerProvider.INSTANCE.init();
                return true;
            }
        }
    }

    public static final class BtCallProxyCompanion {

        public BtCallProxyCompanion() {
        }

        public BtCallProxyCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
