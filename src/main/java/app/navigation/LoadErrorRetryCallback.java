/*
 * Receives the user's answer from the load-error retry dialog. It either requests the rewarded ad
 * again or ends the speed-up with an ad_fail result.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class LoadErrorRetryCallback extends Lambda implements Function1 {
    public final SpeedUpHelper this$0;
    public final Context $context;
    public final DeeplinkBean $deeplink;
    public final boolean $allowCloseRetry;
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;

    /**
     * this$0 is the helper whose speedUpWithAd is rerun; LoadErrorAction passes its own, which
     * speedUpWithAd sets to SpeedUpHelper.INSTANCE.
     */
    public LoadErrorRetryCallback(SpeedUpHelper speedUpHelper, Context context, DeeplinkBean deeplinkBean, boolean allowCloseRetry, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(1);
        this.this$0 = speedUpHelper;
        this.$context = context;
        this.$deeplink = deeplinkBean;
        this.$allowCloseRetry = allowCloseRetry;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void invoke(boolean retry) {
        if (retry) {
            // retryOnLoadError is passed as false, so another load failure goes straight to
            // ad_fail. allowCloseRetry is kept, so an incomplete ad may still offer its own
            // continue dialog.
            this.this$0.speedUpWithAd(this.$context, this.$deeplink, false, this.$allowCloseRetry, this.$close);
        } else {
            this.$close.invoke(new SpeedUpHelper.SpeedUpResult(false, "ad_fail"));
        }
    }

    @Override
    public Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
