/*
 * Plays a short coin-spending animation and closes itself when it ends. The back key and touches
 * outside cannot close it, so it stays up until the loading view reports that its finishing
 * animation is over. initView sets the loading view to state 1. 1600 ms later it switches the view
 * to state 0, fades out the verify text, slides the coin text into place and registers a
 * DismissAction that dismisses the dialog.
 */
package com.raldebex.player.ui.dialog.download_intercept;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.download2.CommonExtKt;

import com.raldebex.app.R;
import com.raldebex.feature.loadingstate.SubtitleLoadingView;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class ConsumeCoinDialog extends BaseDialog {
    public static final int $stable = 0;

    public ConsumeCoinDialog(Context context) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_consume_coin;
    }

    @Override
    public int getWidth() {
        // -2 is the platform's WRAP_CONTENT value, so the dialog is only as wide as its content.
        return -2;
    }

    @Override
    public int getWindowAnimStyleId() {
        return R.style.animate_dialog;
    }

    @Override
    public void initEvent() {
        // Together with the blocked back key, this leaves the end of the animation as the only way
        // out shown here.
        setCanceledOnTouchOutside(false);
        CommonExtKt.blockBackKey(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((SubtitleLoadingView) findViewById(R.id.stateView)).setLoadingState(1);
        // The loading view is fetched again as a plain View so the delayed task can be posted on
        // it.
        View viewStateView = (SubtitleLoadingView) findViewById(R.id.stateView);
        Intrinsics.checkNotNullExpressionValue(viewStateView, "stateView");
        // Timing example: the coin text starts moving 1600 + 200 = 1800 ms after initView and
        // reaches translationY 0 at 2400 ms. It eases along the cubic curve with control points
        // (0.25, 0.1) and (0.25, 1.0).
        viewStateView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ((SubtitleLoadingView) ConsumeCoinDialog.this.findViewById(R.id.stateView)).setLoadingState(0);
                ((TextView) ConsumeCoinDialog.this.findViewById(R.id.tvVerify)).animate().alpha(0.0f).start();
                ((AppCompatTextView) ConsumeCoinDialog.this.findViewById(R.id.tvCoins)).animate().translationY(0.0f).setDuration(600L).setStartDelay(200L).setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f)).start();
                ((SubtitleLoadingView) ConsumeCoinDialog.this.findViewById(R.id.stateView)).setOnFinishEndAnimatorListener(new DismissAction(ConsumeCoinDialog.this));
            }
        }, 1600L);
    }
}
