/*
 * Shows a prompt offering an ad to watch for a speed-up, with a filled watch button and an
 * outlined cancel button, both in the primary color. Callers set onSpeedUp and onClose through the
 * chainable setters before showing. Each button dismisses the dialog and then runs its callback if
 * set, and back press also runs onClose. Window animations come from the noAnimationDialog style,
 * and cancelling follows the back-press setting of SpeedUpHelper.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.DrawableFactory;
import app.download2.ViewUtils;
import app.navigation.SpeedUpHelper;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import colors.ColorUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class SpeedCoinFailDialog extends BaseDialog {
    public static final int $stable = 8;
    public Function0<Unit> onSpeedUp;
    public Function0<Unit> onClose;

    public SpeedCoinFailDialog(Context context) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getWindowAnimStyleId() {
        return R.style.noAnimationDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_speed_coin_fail;
    }

    @Override
    public int getWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_312);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            if (decor != null) {
                decor.setBackgroundColor(0);
            }
        }
        // The dialog can be cancelled only when SpeedUpHelper allows back press.
        this.setCancelable(!SpeedUpHelper.INSTANCE.isBackPressDisabled());
        int bgColor = ColorUtils.getColor(this.getContext(), R.color.colorPrimary);
        // Radius and border width come from dimension resources and are truncated to whole pixels.
        int radius = (int) this.getContext().getResources().getDimension(R.dimen.qb_px_4);
        int borderW = (int) this.getContext().getResources().getDimension(R.dimen.qb_px_1);

        DrawableFactory factory = DrawableFactory.instance;
        LinearLayout layout_watch = (LinearLayout) findViewById(R.id.layout_watch);
        // The primary color fills the watch button and is also used for the cancel button's text
        // and outline.
        layout_watch.setBackground(factory.createRectDrawable(bgColor, radius));
        ((TextView) findViewById(R.id.tv_cancel)).setTextColor(bgColor);
        ((TextView) findViewById(R.id.tv_cancel)).setBackground(factory.createStrokeDrawable(radius, bgColor, borderW));


        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNullExpressionValue(tv_cancel, "tv_cancel");
        ViewUtils.setDebouncedClickListenerDefaults(tv_cancel, 0, new Function1<View, Unit>(){
        @Override
        public Unit invoke(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // Dismisses before calling back, so onClose runs while the dialog is already closing.
            SpeedCoinFailDialog.this.dismiss();
            Function0 onClose = SpeedCoinFailDialog.this.onClose;
            if (onClose != null) {
                onClose.invoke();
            }
            return Unit.INSTANCE;
        }}, 1, null);

        LinearLayout layout_watch_ad = findViewById(R.id.layout_watch);
        Intrinsics.checkNotNullExpressionValue(layout_watch_ad, "layout_watch");
        ViewUtils.setDebouncedClickListenerDefaults(layout_watch_ad, 0, new Function1<View, Unit>(){
        @Override
        public Unit invoke(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // Uses the same order as cancel: dismiss first, then onSpeedUp if it is set.
            SpeedCoinFailDialog.this.dismiss();
            Function0 onSpeedUp = SpeedCoinFailDialog.this.onSpeedUp;
            if (onSpeedUp != null) {
                onSpeedUp.invoke();
            }
            return Unit.INSTANCE;
        }}, 1, null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onClose runs after the base back handling, including when the dialog is not cancelable
        // and so stays open.
        Function0 onClose = this.onClose;
        if (onClose != null) {
            onClose.invoke();
        }
    }

    /**
     * Both setters return this so calls chain, for example new
     * SpeedCoinFailDialog(ctx).setOnClose(a).setOnSpeedUp(b).
     */
    public final SpeedCoinFailDialog setOnClose(Function0<Unit> close) {
        Intrinsics.checkNotNullParameter(close, "close");
        this.onClose = close;
        return this;
    }

    public final SpeedCoinFailDialog setOnSpeedUp(Function0<Unit> speedUp) {
        Intrinsics.checkNotNullParameter(speedUp, "speedUp");
        this.onSpeedUp = speedUp;
        return this;
    }
}
