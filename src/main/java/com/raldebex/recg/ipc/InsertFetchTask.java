/*
 * Singleton runnable that asks RemoteConfigManager.instance to fetch its config. The provider
 * posts it to a handler after an insert on a fetch_update path.
 */
package com.raldebex.recg.ipc;

import app.config.RemoteConfigManager;

public final class InsertFetchTask implements Runnable {
    public static final InsertFetchTask INSTANCE;


    @Override
    public final void run() {
        RemoteConfigManager.instance.fetchConfig();
    }

    static {
        InsertFetchTask task = new InsertFetchTask();
        INSTANCE = task;
    }
}
