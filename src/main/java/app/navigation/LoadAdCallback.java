/*
 * Given to AdManager.showLoadedReward or LoadingAdDialog.onContinue, which supply a Boolean
 * treated as whether the ad succeeded. It turns that into a SpeedUpResult or a close-retry dialog.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class LoadAdCallback extends Lambda implements Function1 {
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    /**
     * When true, an incomplete ad offers a continue dialog instead of failing at once.
     */
    public final boolean $allowCloseRetry;
    public final Context $context;
    public final DeeplinkBean $deeplink;
    /**
     * Holds the retryOnLoadError flag from speedUpWithAd, kept only to pass on unchanged if the
     * user retries.
     */
    public final boolean $showLoading;

    public LoadAdCallback(Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close, boolean allowCloseRetry, Context context, DeeplinkBean deeplinkBean, boolean showLoading) {
        super(1);
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
        this.$allowCloseRetry = allowCloseRetry;
        this.$context = context;
        this.$deeplink = deeplinkBean;
        this.$showLoading = showLoading;
    }

    public final void invoke(boolean success) {
        Function1<SpeedUpHelper.SpeedUpResult, Unit> callback;
        String message;
        if (success) {
            callback = this.$close;
            message = "ad_speed";
        } else if (this.$allowCloseRetry) {
            SpeedUpHelper speedUpHelper = SpeedUpHelper.INSTANCE;
            Context context = this.$context;
            // Retry type close_ad selects ad_continue_remind_dialog. $close is handed to
            // CloseAdRetryCallback, which becomes the only path to a result.
            speedUpHelper.showAdRetryDialog(context, this.$deeplink, "close_ad", new CloseAdRetryCallback(context, this.$deeplink, this.$showLoading, this.$close));
            // Returning skips the callback below, so the result is sent only after the user
            // answers the dialog.
            return;
        } else {
            callback = this.$close;
            message = "ad_incomplete";
        }
        callback.invoke(new SpeedUpHelper.SpeedUpResult(success, message));
    }

    @Override
    public Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
