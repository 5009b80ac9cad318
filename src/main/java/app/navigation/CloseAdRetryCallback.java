/*
 * Receives the user's answer from the retry dialog shown after a rewarded ad ended incomplete. It
 * either restarts the ad flow or reports failure through the caller's callback.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CloseAdRetryCallback extends Lambda implements Function1 {
    public final Context $context;
    public final DeeplinkBean $deeplink;
    public final boolean $showLoading;
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;

    public CloseAdRetryCallback(Context context, DeeplinkBean deeplinkBean, boolean showLoading, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(1);
        this.$context = context;
        this.$deeplink = deeplinkBean;
        this.$showLoading = showLoading;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void invoke(boolean retry) {
        if (retry) {
            // The retry passes allowCloseRetry as false, so a second incomplete ad reports
            // ad_incomplete instead of asking again. $showLoading carries the caller's
            // retryOnLoadError flag unchanged.
            SpeedUpHelper.INSTANCE.speedUpWithAd(this.$context, this.$deeplink, this.$showLoading, false, this.$close);
        } else {
            this.$close.invoke(new SpeedUpHelper.SpeedUpResult(false, "ad_incomplete"));
        }
    }

    @Override
    public Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
