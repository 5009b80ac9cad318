/*
 * Singleton runnable that asks RemoteConfigManager.instance to fetch its config. The provider
 * posts it to a handler after a delete on a fetch_update path.
 */
package com.raldebex.recg.ipc;

import app.config.RemoteConfigManager;

public final class DeleteFetchTask implements Runnable {
    public static final DeleteFetchTask INSTANCE;


    @Override
    public final void run() {
        RemoteConfigManager.instance.fetchConfig();
    }

    static {
        DeleteFetchTask task = new DeleteFetchTask();
        INSTANCE = task;
    }
}
