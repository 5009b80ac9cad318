/*
 * Shows a retry prompt after a speed-up ad fails or is closed, with a close icon and a retry
 * button. Callers choose the texts through setRetryType and a close callback through setOnClose,
 * then open the dialog with showWithRetryAction, which stores the retry callback before showing
 * it. initView fills the message and button from tipsRes and confirmRes and wires both buttons
 * through debounced listeners. The retry callback is dropped when the window detaches.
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
public final class SpeedAgainDialog extends BaseDialog {
    public static final SpeedAgainDialogCompanion Companion = new SpeedAgainDialogCompanion(null);

    public static final int $stable = 8;
    public Function0<Unit> onClose;
    public Function0<Unit> retryAction;
    /**
     * String resources for the message and the confirm button, defaulting to the load-failure
     * texts and read in initView.
     */
    private int tipsRes;
    private int confirmRes;

    public SpeedAgainDialog(Context context) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.tipsRes = R.string.speed_ad_fail;
        this.confirmRes = R.string.retry;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_speed_again;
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
                // Color 0 makes the decor view transparent, so only the layout's own background
                // shows.
                decor.setBackgroundColor(0);
            }
        }
        // The dialog can be cancelled only when SpeedUpHelper allows back press.
        this.setCancelable(!SpeedUpHelper.INSTANCE.isBackPressDisabled());
        ((TextView) findViewById(R.id.tv_msg)).setText(this.tipsRes);
        ((TextView) findViewById(R.id.tv_confirm)).setText(this.confirmRes);

        LinearLayout llFree = (LinearLayout) findViewById(R.id.layout_free);
        llFree.setBackground(DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(this.getContext(),
                R.color.colorPrimary), (int) this.getContext().getResources().getDimension(R.dimen.qb_px_4)));

        AppCompatImageView closeImage = findViewById(R.id.iv_close);
        Intrinsics.checkNotNullExpressionValue(closeImage, "iv_close");
        ViewUtils.setDebouncedClickListenerDefaults(closeImage, 0,
            new Function1<View, Unit>(){
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // The close icon dismisses first, then notifies onClose if it is set.
                    SpeedAgainDialog.this.dismiss();
                    Function0 onClose = SpeedAgainDialog.this.onClose;
                    if (onClose != null) {
                        onClose.invoke();
                    }
                    return Unit.INSTANCE;
                }
            }, 1, null);

        LinearLayout layout_free = findViewById(R.id.layout_free);
        Intrinsics.checkNotNullExpressionValue(layout_free, "layout_free");
        ViewUtils.setDebouncedClickListenerDefaults(layout_free, 0,
        new Function1<View, Unit>(){
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Retry runs the callback before dismissing, the reverse of the close icon's
                // order; nothing runs if retryAction was never set.
                Function0 retryAction = SpeedAgainDialog.this.retryAction;
                if (retryAction != null) {
                    retryAction.invoke();
                }

                SpeedAgainDialog.this.dismiss();
                return Unit.INSTANCE;
            }
            }, 1, null);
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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback here means a later show needs showWithRetryAction again before
        // retry does anything.
        this.retryAction = null;
    }

    public final SpeedAgainDialog setOnClose(Function0<Unit> close) {
        Intrinsics.checkNotNullParameter(close, "close");
        this.onClose = close;
        return this;
    }

    public final SpeedAgainDialog setRetryType(String retryType, String from) {
        Intrinsics.checkNotNullParameter(retryType, "retryType");
        // load_error restores the defaults. close_ad always switches the button to watch-again,
        // but changes the message only when from is download or play; otherwise the message keeps
        // its current value. Any other type changes nothing.
        if (Intrinsics.areEqual(retryType, "load_error")) {
            this.tipsRes = R.string.speed_ad_fail;
            this.confirmRes = R.string.retry;
        } else if (Intrinsics.areEqual(retryType, "close_ad")) {
            if (Intrinsics.areEqual(from, "download") || Intrinsics.areEqual(from, "play")) {
                this.tipsRes = R.string.watch_ad_entire;
            }

            this.confirmRes = R.string.watch_ad_again;
        }

        return this;
    }

    public final void showWithRetryAction(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Stored before show so the retry button has an action from its first tap.
        this.retryAction = action;
        super.show();
    }

    public static final class SpeedAgainDialogCompanion {
        public SpeedAgainDialogCompanion() {
        }

        public SpeedAgainDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
