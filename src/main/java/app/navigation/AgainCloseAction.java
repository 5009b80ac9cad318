/*
 * Handles the close button of the ad retry dialog built by SpeedUpHelper.showAdRetryDialog. It
 * logs the click under that dialog's name when a deeplink exists, then passes false to the retry
 * callback, meaning no retry.
 */
package app.navigation;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AgainCloseAction extends Lambda implements Function0 {
    public final DeeplinkBean $deeplink;
    public final String $dialogName;
    public final Function1<Boolean, Unit> $close;

    public AgainCloseAction(DeeplinkBean deeplinkBean, String dialogName, Function1<? super Boolean, Unit> close) {
        super(0);
        this.$deeplink = deeplinkBean;
        this.$dialogName = dialogName;
        this.$close = (Function1<Boolean, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", this.$dialogName, "close_button");
        }
        // CloseAdRetryCallback and LoadErrorRetryCallback turn false into a failed SpeedUpResult
        // instead of loading the ad again.
        this.$close.invoke(Boolean.FALSE);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
