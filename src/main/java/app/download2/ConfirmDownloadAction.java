/*
 * Runs when the user agrees to replace an existing download. It shows a loading dialog and asks
 * DownloadManager to delete the task whose key is in the check result. The deletion callback,
 * RetryDownloadCallback, closes that dialog and restarts the download flow. The eight fields carry
 * the constructor's values unchanged to that restart.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.LoadingDialog;

import app.info.ExtraInfo;

import app.download5.CheckResult;
import app.download5.DownloadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfirmDownloadAction extends Lambda implements Function0 {
    public final Activity activity;
    public final Context context;
    public final CheckResult result;
    public final String referrer;
    public final String tag;
    public final String title;
    public final String url;
    public final ExtraInfo info;

    public ConfirmDownloadAction(Activity activity, Context context, CheckResult checkResult, String url, String title, String referrer, String tag, ExtraInfo extraInfo) {
        // Arity 0 matches Function0; the dialog's right-click listener calls invoke with no
        // arguments.
        super(0);
        this.activity = activity;
        this.context = context;
        this.result = checkResult;
        this.url = url;
        this.title = title;
        this.referrer = referrer;
        this.tag = tag;
        this.info = extraInfo;
    }

    @Override
    public Object invoke() {
        // Function0 must return a value, so the work is done in onConfirm and Unit.INSTANCE is
        // returned.
        onConfirm();
        return Unit.INSTANCE;
    }

    // Deletes the existing task, then starts the download again.
    public final void onConfirm() {
        Activity activity = this.activity;
        Context context = this.context;
        String string = this.context.getResources().getString(R.string.loading);
        Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(R.string.loading)");
        LoadingDialog loadingDialog = new LoadingDialog(activity, string);
        loadingDialog.show();
        // The loading dialog is passed into the callback so it is dismissed only after deleteTask
        // reports back. The callback ignores the boolean result, so the restart happens whether or
        // not the deletion succeeded.
        DownloadManager.instance.deleteTask(this.result.getTaskKey(), true, new RetryDownloadCallback(loadingDialog, this.url, context, this.title, this.referrer, this.tag, this.info));
    }
};
