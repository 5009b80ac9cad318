/*
 * Receives the outcome of CoinCostDialog.costCoinsToSpeedUp. A paid speed-up finishes
 * successfully; otherwise the user moves on to the not-enough-coins dialog, which keeps the same
 * result callback.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CoinCostCallback extends Lambda implements Function1 {
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    public final Context $context;
    public final DeeplinkBean $deeplink;

    public CoinCostCallback(Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close, Context context, DeeplinkBean deeplinkBean) {
        super(1);
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
        this.$context = context;
        this.$deeplink = deeplinkBean;
    }

    public final void invoke(boolean paid) {
        if (paid) {
            this.$close.invoke(new SpeedUpHelper.SpeedUpResult(true, "coin_speed"));
        } else {
            // No result is sent here yet. The not-enough dialog later reports coin_not_enough on
            // close or runs the ad flow, so the callback gets its result from the user's choice
            // there.
            SpeedUpHelper.INSTANCE.showCoinNotEnoughDialog(this.$context, this.$deeplink, this.$close);
        }
    }

    @Override
    public Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
