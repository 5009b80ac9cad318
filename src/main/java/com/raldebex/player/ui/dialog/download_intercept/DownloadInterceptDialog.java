/*
 * Shows a download-blocking notice whose content and back-key handling depend on the type passed
 * to the constructor. For type 0, the coin balance block and its explanation are hidden, and a
 * network error message replaces the content text. For any other type, the current coin count from
 * CoinsHelper is shown. Touches outside never close it. The back key is blocked only for type 1,
 * and the done button dismisses the dialog through a debounced click listener.
 */
package com.raldebex.player.ui.dialog.download_intercept;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.DrawableFactory;

import app.download2.CommonExtKt;
import app.download2.ViewUtils;

import app.view.ViewVisibilityKt;

import coins.CoinsHelper;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import colors.ColorUtils;

@StabilityInferred(parameters = 0)
public final class DownloadInterceptDialog extends BaseDialog {
    public static final int $stable = 0;

    public DownloadInterceptDialog(Context context, int type) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.type = type;
    }

    /**
     * Fixed at construction and read both by the back-key condition and by initView, so one value
     * selects the layout and the back behaviour together.
     */
    public final int type;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_download_intercept;
    }

    @Override
    public int getWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public int getWindowAnimStyleId() {
        return R.style.animate_dialog;
    }

    @Override
    public void initEvent() {
        setCanceledOnTouchOutside(false);
        // The back key is intercepted only for type 1
        final class BackInterceptCondition extends Lambda<Boolean> implements Function0<Boolean> {
            public BackInterceptCondition() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                return Boolean.valueOf(DownloadInterceptDialog.this.type == 1);
            }
        }
        CommonExtKt.setBackKeyInterceptor(this, new BackInterceptCondition());
        TextView btnFirstDone = (TextView) findViewById(R.id.btn_first_done);
        Intrinsics.checkNotNullExpressionValue(btnFirstDone, "btn_first_done");
        final class DismissClick extends Lambda implements Function1 {
            public DismissClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                DownloadInterceptDialog.this.dismiss();
            }
        }
        // The debounced listener guards the done button's dismissal against rapid repeated taps;
        // the other arguments select the helper's defaults.
        ViewUtils.setDebouncedClickListenerDefaults(btnFirstDone, 0, new DismissClick(), 1, null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_credits)).setText(String.valueOf(CoinsHelper.INSTANCE.getCoins()));
        ((TextView) findViewById(R.id.btn_first_done)).setBackground(
                DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(getContext(), R.color.colorPrimary), getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_4)));
        // Only type 0 changes the layout; type 1 and any other value keep the coin block, the
        // explanation and the layout's own content text.
        if (this.type == 0) {
            FrameLayout layoutCoins = (FrameLayout) findViewById(R.id.layout_coins);
            Intrinsics.checkNotNullExpressionValue(layoutCoins, "layout_coins");
            ViewVisibilityKt.makeGone(layoutCoins);
            TextView tvExplained = (TextView) findViewById(R.id.tv_explained);
            Intrinsics.checkNotNullExpressionValue(tvExplained, "tv_explained");
            ViewVisibilityKt.makeGone(tvExplained);
            ((TextView) findViewById(R.id.tv_content)).setText(getContext().getString(R.string.net_error_content));
        }
    }
}
