/*
 * Failure listener for the update-info task: it logs the exception under BaseUpdater's tag and
 * reports false to the same callback that the success path uses.
 */
package com.raldebex.up;

import app.log.PLog;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateCheckCallback implements OnFailureListener {
    public final Function1<? super Boolean, Unit> callback;

    public UpdateCheckCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception e) {
        PLog.warnThrowable(BaseUpdater.TAG, "update check exception " + e, e);
        callback.invoke(false);
    }
}
