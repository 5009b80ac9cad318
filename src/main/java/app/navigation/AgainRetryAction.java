/*
 * Handles the retry or continue button of the ad retry dialog. It logs the click with the dialog
 * and button names chosen in showAdRetryDialog, then passes true to the retry callback.
 */
package app.navigation;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AgainRetryAction extends Lambda implements Function0 {
    public final DeeplinkBean $deeplink;
    public final String $dialogName;
    public final String $retryButtonName;
    public final Function1<Boolean, Unit> $close;

    public AgainRetryAction(DeeplinkBean deeplinkBean, String dialogName, String retryButtonName, Function1<? super Boolean, Unit> close) {
        super(0);
        this.$deeplink = deeplinkBean;
        this.$dialogName = dialogName;
        this.$retryButtonName = retryButtonName;
        this.$close = (Function1<Boolean, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", this.$dialogName, this.$retryButtonName);
        }
        // True makes CloseAdRetryCallback or LoadErrorRetryCallback call speedUpWithAd again with
        // its own retry flag turned off, so this button leads to at most one more attempt of that
        // kind.
        this.$close.invoke(Boolean.TRUE);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
