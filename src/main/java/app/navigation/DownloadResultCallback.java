/*
 * Final step of SpeedUpHelper.downloadSpeedUp. It takes the SpeedUpResult from the coin or ad
 * flow, speeds up the download task on success or shows a failure toast otherwise, and then logs
 * the outcome.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;
import app.download5.DownloadUrl;
import app.log.PLog;

import com.raldebex.app.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadResultCallback extends Lambda implements Function1 {
    public final String $taskKey;
    public final Context $context;
    public final DeeplinkBean $deeplink;

    public DownloadResultCallback(String taskKey, Context context, DeeplinkBean deeplinkBean) {
        super(1);
        this.$taskKey = taskKey;
        this.$context = context;
        this.$deeplink = deeplinkBean;
    }

    public final void handleResult(SpeedUpHelper.SpeedUpResult speedUpResult) {
        Intrinsics.checkNotNullParameter(speedUpResult, "result");
        PLog.debug("SpeedUpHelper", Intrinsics.stringPlus("downloadSpeedUp -> onCloseResult:", speedUpResult));
        if (speedUpResult.getSuccess()) {
            // Mask 1 only resets downloadUrl to null, so saveSpeedUpTask uses $taskKey directly as
            // the local file path and speeds it up for the configured time.
            SpeedUpHelper.saveSpeedUpTask$default(SpeedUpHelper.INSTANCE, (DownloadUrl) null, this.$taskKey, 1, (Object) null);
        } else {
            // Mask 4 replaces the 0 icon with -1, so the toast shows text only.
            SpeedUpHelper.showToast$default(SpeedUpHelper.INSTANCE, this.$context, R.string.speed_download_fail_toast, 0, 4, (Object) null);
        }
        speedUpResult.reportResult(this.$deeplink, "download_speed_up_button");
    }

    @Override
    public Object invoke(Object obj) {
        handleResult((SpeedUpHelper.SpeedUpResult) obj);
        return Unit.INSTANCE;
    }
}
