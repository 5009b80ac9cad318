/*
 * Defines the BT download backend. checkByMagnet and checkByTorrent are Kotlin suspending calls,
 * taking a Continuation and returning Object, that produce a CheckResult. create builds a
 * BtDownloadTask from a new BtTaskParam, and restore rebuilds one from a stored DbDownloadInfo;
 * both bind it to a listener and a database.
 */
package app.download5;

import app.dl.bt.BtDownloadTask;
import app.download.DownloadListener;
import app.download3.DbDownloadInfo;

import com.raldebex.dl.db.DownloadDatabase;

import kotlin.coroutines.Continuation;

public interface DownloadEngine {
    Object checkByMagnet(String str, boolean z, Continuation<? super CheckResult> continuation);

    Object checkByTorrent(String str, Continuation<? super CheckResult> continuation);

    void configMaxBtDownloadSpeed(int i);

    BtDownloadTask create(BtTaskParam btTaskParam, DownloadListener downloadListener, DownloadDatabase database);

    BtDownloadTask restore(DbDownloadInfo info, DownloadListener downloadListener, DownloadDatabase database);
}
