/*
 * Runs when the user picks the ad option on the not-enough-coins dialog. It logs the click and
 * starts the rewarded-ad speed-up, passing the same result callback through.
 */
package app.navigation;

import android.content.Context;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AdSpeedUpFromCoinAction extends Lambda implements Function0 {
    public final Function1<SpeedUpHelper.SpeedUpResult, Unit> $close;
    public final Context $context;
    public final DeeplinkBean $deeplink;

    public AdSpeedUpFromCoinAction(DeeplinkBean deeplinkBean, Context context, Function1<? super SpeedUpHelper.SpeedUpResult, Unit> close) {
        super(0);
        this.$deeplink = deeplinkBean;
        this.$context = context;
        this.$close = (Function1<SpeedUpHelper.SpeedUpResult, Unit>) close;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "coins_notenough_dialog", "ad_speed");
        }
        // Mask 12 sets bits 4 and 8, so speedUpWithAd$default replaces both false flags with true.
        // A load error and an incomplete ad can each then offer a retry dialog.
        SpeedUpHelper.speedUpWithAd$default(SpeedUpHelper.INSTANCE, this.$context, this.$deeplink, false, false, this.$close, 12, null);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
