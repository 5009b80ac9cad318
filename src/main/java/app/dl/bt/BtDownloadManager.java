/*
 * Fronts an optional BT download engine. Each call goes to the static delegate when isReady holds.
 * Otherwise it returns a not-installed CheckResult, throws, does nothing, or hands back a
 * placeholder task. restore is the only path that keeps work for later, adding
 * BtPendingDownloadImpl tasks to a lazily created shared list. delegate and ready are public
 * static fields that nothing in this class assigns.
 */
package app.dl.bt;

import app.download.DownloadListener;
import app.download3.DbDownloadInfo;
import app.download5.BtTaskParam;
import app.download5.CheckResult;
import app.download5.DownloadEngine;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.raldebex.dl.bt.BtCallProxyImpl;
import com.raldebex.dl.db.DownloadDatabase;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

public final class BtDownloadManager implements DownloadEngine {

    /**
     * Kotlin property metadata for pendingTasks. getPendingTasks2 reads its one entry, but the
     * entry plays no part in the result.
     */
    public static final KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BtDownloadManager.class), "pendingTasks", "getPendingTasks()Ljava/util/List;"))};
    public static final BtDownloadManager INSTANCE = new BtDownloadManager();

    /**
     * The engine every call forwards to. It defaults to null and is only used when ready is also
     * true.
     */
    public static DownloadEngine delegate;
    public static boolean ready;

    /**
     * PendingTasksFactory creates the list on first access. The default LazyKt.lazy mode builds it
     * once under a lock, but the ArrayList itself has no locking.
     */
    public static final Lazy pendingTasks = LazyKt.lazy(PendingTasksFactory.INSTANCE);

    public final List<BtPendingDownloadImpl> getPendingTasks2() {
        Lazy lazy = pendingTasks;
        KProperty property = properties[0];
        return (List) lazy.getValue();
    }

    /**
     * Both conditions are required: with a delegate set but ready still false, every method
     * behaves as if no library is installed.
     */
    public final boolean isReady() {
        return delegate != null && ready;
    }

    /**
     * Used by create, which has no placeholder to return, so it fails fast with
     * IllegalStateException.
     */
    public final void checkInstalled() {
        if (!isReady()) {
            throw new IllegalStateException("Not install BT download library!".toString());
        }
    }

    public void setMaxDownloadSpeed(int maxBtDownloadSpeed) {
        if (isReady()) {
            DownloadEngine engine = delegate;
            // Re-reads the static field after isReady. It throws NullPointerException only if the
            // field became null in between.
            if (engine == null) {
                Intrinsics.throwNpe();
            }

            engine.configMaxBtDownloadSpeed(maxBtDownloadSpeed);
        }
    }

    /**
     * Ignored when not ready, like setMaxDownloadSpeed; only the libtorrent engine limits uploads.
     */
    public void setMaxSpeed(int maxBtUploadSpeed) {
        if (isReady() && delegate instanceof BtCallProxyImpl) {
            ((BtCallProxyImpl) delegate).configMaxBtUploadSpeed(maxBtUploadSpeed);
        }
    }

    /**
     * Fixed CheckResult that both check methods return when the engine is unavailable. It carries
     * -2, a not-installed message, -1L and the BitTorrent MIME type.
     */
    public final CheckResult notInstalledResult() {
        return new CheckResult(-2, "not install bt module", "", -1L, "application/x-bittorrent", "");
    }


    /**
     * When not ready, it returns the result as a plain value instead of suspending, so the
     * continuation is never used.
     */
    @Override
    public Object checkByMagnet(String magnet, boolean preview, Continuation<? super CheckResult> continuation) {
        if (!isReady()) {
            return this.notInstalledResult();
        } else {
            DownloadEngine engine = delegate;
            if (engine == null) {
                Intrinsics.throwNpe();
            }
            return engine.checkByMagnet(magnet, preview, continuation);
        }
    }

    @Override
    public void configMaxBtDownloadSpeed(int maxBtDownloadSpeed) {
        if (isReady()) {
            DownloadEngine engine = delegate;
            if (engine == null) {
                Intrinsics.throwNpe();
            }

            engine.configMaxBtDownloadSpeed(maxBtDownloadSpeed);
        }
    }

    @Override
    public Object checkByTorrent(String url, Continuation<? super CheckResult> continuation) {
        if (!this.isReady()) {
            return this.notInstalledResult();
        } else {
            DownloadEngine engine = delegate;
            if (engine == null) {
                Intrinsics.throwNpe();
            }

            return engine.checkByTorrent(url, continuation);
        }
    }


    /**
     * Unlike restore, creating a new task needs the engine. Without it, checkInstalled throws
     * before anything is delegated.
     */
    @Override
    public BtDownloadTask create(BtTaskParam btTaskParam,
           DownloadListener taskInfoChangeListener,
          DownloadDatabase downloadDatabase) {
        Intrinsics.checkNotNullParameter(btTaskParam, "taskParam");
        Intrinsics.checkNotNullParameter(taskInfoChangeListener, "taskInfoChangeListener");
        Intrinsics.checkNotNullParameter(downloadDatabase, "downloadDatabase");
        this.checkInstalled();
        DownloadEngine engine = delegate;
        if (engine == null) {
            Intrinsics.throwNpe();
        }

        return engine.create(btTaskParam, taskInfoChangeListener, downloadDatabase);
    }


    /**
     * Without the engine, the same three arguments are wrapped in a BtPendingDownloadImpl and
     * appended to pendingTasks. Each call adds one entry, even for a record already restored.
     */
    @Override
    public BtDownloadTask restore(DbDownloadInfo dbDownloadInfo, DownloadListener taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        Intrinsics.checkNotNullParameter(dbDownloadInfo, "dbDownloadInfo");
        Intrinsics.checkNotNullParameter(taskInfoChangeListener, "taskInfoChangeListener");
        Intrinsics.checkNotNullParameter(downloadDatabase, "downloadDatabase");
        BtDownloadTask task;
        if (this.isReady()) {
            DownloadEngine engine = delegate;
            if (engine == null) {
                Intrinsics.throwNpe();
            }

            task = engine.restore(dbDownloadInfo, taskInfoChangeListener, downloadDatabase);
        } else {
            // remembered until the BT library becomes available
            BtPendingDownloadImpl pendingTask = new BtPendingDownloadImpl(dbDownloadInfo, taskInfoChangeListener, downloadDatabase);
            this.getPendingTasks2().add(pendingTask);
            task =  pendingTask;
        }

        return task;
    }


}
