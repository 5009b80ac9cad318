/*
 * Handles the coin button of the download speed-up dialog. It logs the click with button name
 * coin_speed when a deeplink exists, then opens the coin cost dialog.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CoinSpeedUpAction extends Lambda implements Function0 {
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    public final Context $context;
    public final DeeplinkBean $deeplink;

    public CoinSpeedUpAction(DeeplinkBean deeplinkBean, Context context, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(0);
        this.$deeplink = deeplinkBean;
        this.$context = context;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "download_speed_up_dialog", "coin_speed");
        }
        // The result comes back later through CoinCostCallback. On payment it reports coin_speed;
        // otherwise it falls back to the not-enough-coins dialog, whose ad option can still
        // succeed.
        SpeedUpHelper.INSTANCE.showCoinCostDialog(this.$context, this.$deeplink, this.$close);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
