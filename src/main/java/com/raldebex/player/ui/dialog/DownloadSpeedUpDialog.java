/*
 * Shows a speed-up offer whose two options and close control call back into the caller. The caller
 * registers Function0 actions with the chained onCostCoins, onWatchAd and onClose methods, and
 * sets the displayed price with setCostCoins. initEvent wires the clicks and reads costCoins at
 * that point, so setCostCoins must be called before the dialog builds its views. The coin and free
 * options run their action before dismissing, while the close icon dismisses first and then runs
 * onClose. When the dialog leaves the window, the coin and ad actions are dropped.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.audioplayer.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Offers a speed-up. The coin option runs costCoinsAction, the free option runs watchAdAction,
 * and the close icon and back press run onClose.
 */
@StabilityInferred(parameters = 0)
public final class DownloadSpeedUpDialog extends BaseDialog {
    /**
     * Set through onCostCoins and nulled in onDetachedFromWindow.
     */
    private Function0<Unit> costCoinsAction;
    public Function0<Unit> watchAdAction;

    public Function0<Unit> onClose;

    /**
     * Starts at 0, so without a setCostCoins call the coin option is visible and shows 0.
     */
    private Integer costCoins;

    public static final int $stable = 8;

    public DownloadSpeedUpDialog(Context context) {
        super(context, 0, 0, 6, null);
        this.costCoins = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_download_speed_up;
    }

    @Override
    public int getWidth() {
        return this.getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initEvent() {
        AppCompatImageView closeView = (AppCompatImageView)this.findViewById(R.id.iv_close);
        // Dismissing does not run onClose by itself, so the close icon calls it explicitly, just
        // as onBackPressed does.
        ViewExtKt.setOnSafeClickListener(closeView, 500, (v) -> {
            DownloadSpeedUpDialog.this.dismiss();
            Function0<Unit> onClose = DownloadSpeedUpDialog.this.onClose;
            if(onClose != null) {
                onClose.invoke();
            }
            return Unit.INSTANCE;
        });
        // The coin option shows the cost; with no cost (null) coins are not offered.
        LinearLayout coinsLayout = (LinearLayout)this.findViewById(R.id.layout_coins);
        coinsLayout.setVisibility(this.costCoins == null ? View.GONE : View.VISIBLE);
        ((TextView)this.findViewById(R.id.tv_coins)).setText(String.valueOf(this.costCoins));
        // The action runs first and the dialog is dismissed afterwards; a null action just
        // dismisses.
        ViewExtKt.setOnSafeClickListener(coinsLayout, 500, (v) -> {
            Function0<Unit> costCoinsAction = DownloadSpeedUpDialog.this.costCoinsAction;
            if(costCoinsAction != null) {
                costCoinsAction.invoke();
            }

            DownloadSpeedUpDialog.this.dismiss();
            return Unit.INSTANCE;
        });
        LinearLayout freeLayout = (LinearLayout)this.findViewById(R.id.layout_free);
        ViewExtKt.setOnSafeClickListener(freeLayout, 500, (v) -> {
            Function0<Unit> watchAdAction = DownloadSpeedUpDialog.this.watchAdAction;
            if(watchAdAction != null) {
                watchAdAction.invoke();
            }

            DownloadSpeedUpDialog.this.dismiss();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Window window = this.getWindow();
        if(window != null) {
            View decorView = window.getDecorView();
            if(decorView != null) {
                // Makes the decor background transparent, so only the layout's own background is
                // drawn around the content.
                decorView.setBackgroundColor(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the back press as Dialog does, and onClose then runs, so back behaves like
        // the close icon.
        super.onBackPressed();
        Function0<Unit> onClose = this.onClose;
        if(onClose != null) {
            onClose.invoke();
        }
    }

    public final DownloadSpeedUpDialog onClose(Function0<Unit> action) {
        this.onClose = action;
        return this;
    }

    public final DownloadSpeedUpDialog onCostCoins(Function0<Unit> action) {
        this.costCoinsAction = action;
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the actions releases whatever they capture once the dialog is gone. onClose is
        // kept, so a reused instance needs onCostCoins and onWatchAd called again.
        this.costCoinsAction = null;
        this.watchAdAction = null;
    }

    public final DownloadSpeedUpDialog onWatchAd(Function0<Unit> action) {
        this.watchAdAction = action;
        return this;
    }

    public final DownloadSpeedUpDialog setCostCoins(Integer costCoins) {
        this.costCoins = costCoins;
        return this;
    }
}
