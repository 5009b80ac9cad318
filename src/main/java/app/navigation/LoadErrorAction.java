/*
 * Runs when LoadingAdDialog fails to load an ad. It either offers a load-error retry dialog or
 * ends the speed-up with an ad_fail result.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class LoadErrorAction extends Lambda implements Function0 {
    /**
     * speedUpWithAd fills this with its retryOnLoadError flag, so true means a retry may still be
     * offered.
     */
    public final boolean $isLoadError;
    public final SpeedUpHelper this$0;
    public final Context $context;
    public final DeeplinkBean $deeplink;
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    public final boolean $allowCloseRetry;

    public LoadErrorAction(boolean isLoadError, SpeedUpHelper speedUpHelper, Context context, DeeplinkBean deeplinkBean, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close, boolean allowCloseRetry) {
        super(0);
        this.$isLoadError = isLoadError;
        this.this$0 = speedUpHelper;
        this.$context = context;
        this.$deeplink = deeplinkBean;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
        this.$allowCloseRetry = allowCloseRetry;
    }

    public final void perform() {
        if (this.$isLoadError) {
            SpeedUpHelper speedUpHelper = this.this$0;
            Context context = this.$context;
            // Retry type load_error selects ad_loadfail_dialog with a retry_button;
            // LoadErrorRetryCallback then either reruns speedUpWithAd or reports ad_fail.
            speedUpHelper.showAdRetryDialog(context, this.$deeplink, "load_error", new LoadErrorRetryCallback(speedUpHelper, context, this.$deeplink, this.$allowCloseRetry, this.$close));
            return;
        }
        // Reached once retries are used up. Example: the first load error with the flag true shows
        // the dialog, the retry passes false, and a second load error lands here.
        this.$close.invoke(new SpeedUpHelper.SpeedUpResult(false, "ad_fail"));
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
