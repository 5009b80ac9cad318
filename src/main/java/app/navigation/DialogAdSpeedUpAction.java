/*
 * Handles the watch-ad button of the download speed-up dialog. It logs the click under
 * download_speed_up_dialog when a deeplink exists, then starts the rewarded-ad flow with the
 * dialog's result callback.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class DialogAdSpeedUpAction extends Lambda implements Function0 {
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    public final Context $context;
    public final DeeplinkBean $deeplink;

    public DialogAdSpeedUpAction(DeeplinkBean deeplinkBean, Context context, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(0);
        this.$deeplink = deeplinkBean;
        this.$context = context;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "download_speed_up_dialog", "ad_speed");
        }
        // Mask 12 forces retryOnLoadError and allowCloseRetry to true despite the false arguments,
        // so each retry dialog may appear once.
        SpeedUpHelper.speedUpWithAd$default(SpeedUpHelper.INSTANCE, this.$context, this.$deeplink, false, false, this.$close, 12, null);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
