/*
 * Handles the close button of the not-enough-coins dialog from
 * SpeedUpHelper.showCoinNotEnoughDialog. It logs the click when a deeplink exists and ends the
 * speed-up with a failed result.
 */
package app.navigation;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CloseNotEnoughAction extends Lambda implements Function0 {
    public final DeeplinkBean deeplink;
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> close;

    public CloseNotEnoughAction(DeeplinkBean deeplinkBean, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(0);
        this.deeplink = deeplinkBean;
        this.close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "coins_notenough_dialog", "close_button");
        }
        // The coin_not_enough message reaches the caller's callback; for downloadSpeedUp this
        // means a failure toast and a speedup_fail event.
        this.close.invoke(new SpeedUpHelper.SpeedUpResult(false, "coin_not_enough"));
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
