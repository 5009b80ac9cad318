/*
 * Supplies the first value of BtDownloadManager.pendingTasks: each invoke returns a new empty
 * ArrayList, and the Lazy calls it once.
 */
package app.dl.bt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PendingTasksFactory extends Lambda<List<BtPendingDownloadImpl>> implements Function0<List<BtPendingDownloadImpl>> {

    public static final PendingTasksFactory INSTANCE = new PendingTasksFactory();

    @Override
    public final List<BtPendingDownloadImpl> invoke() {
        return new ArrayList();
    }

    public PendingTasksFactory() {
        super(0);
    }
}
