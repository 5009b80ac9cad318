/*
 * Confirmation dialog that shows the credit cost of a redeem and runs a callback only when the
 * user confirms. show(fragmentManager, callback) stores the callback, then shows the dialog under
 * getTAG(). initView puts the credits into the content text and wires the three buttons: close and
 * cancel only dismiss, while redeem dismisses and then runs the callback. onStart gives the window
 * a transparent background and the animate_dialog_exit animation style. The show override skips
 * showing once the manager is destroyed or its state is saved.
 */
package com.raldebex.player.turntable.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.download2.ViewUtils;

@StabilityInferred(parameters = 0)
public final class RedeemConfirmDialog extends BaseDialogFragment {
    /**
     * Format argument for redeem_confirm_content. The no-argument constructor sets it to 0.
     */
    private Integer credits;
    /**
     * Read at click time, so it only has to be set before the redeem button is tapped.
     */
    public Function0<Unit> redeemCallback;
    public static final int $stable = 8;

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_redeem_confirm;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View root = this.getView();
        ((TextView) (root != null ? root.findViewById(R.id.tv_content) : null)).setText((CharSequence) this.getString(R.string.redeem_confirm_content, new Object[]{this.credits}));
        root = this.getView();
        View button = root != null ? root.findViewById(R.id.btn_close) : null;
        Intrinsics.checkNotNullExpressionValue(button, "btn_close");
        // The close button only dismisses; no callback runs.
        ViewUtils.setDebouncedClickListenerDefaults(button, 0, (Function1) (new Function1() {
            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                RedeemConfirmDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object view) {
                this.invoke((View) view);
                return Unit.INSTANCE;
            }
        }), 1, (Object) null);
        root = this.getView();
        button = root != null ? root.findViewById(R.id.btn_cancel) : null;
        Intrinsics.checkNotNullExpressionValue(button, "btn_cancel");
        // Cancel behaves the same as close and never reaches redeemCallback.
        ViewUtils.setDebouncedClickListenerDefaults(button, 0, (Function1) (new Function1() {
            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                RedeemConfirmDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object view) {
                this.invoke((View) view);
                return Unit.INSTANCE;
            }
        }), 1, (Object) null);
        root = this.getView();
        button = root != null ? root.findViewById(R.id.btn_redeem) : null;
        Intrinsics.checkNotNullExpressionValue(button, "btn_redeem");
        ViewUtils.setDebouncedClickListenerDefaults(button, 0, (Function1) (new Function1() {
            // This is the only path that runs redeemCallback. Dismiss is requested first, then the
            // callback runs if one was set; a null callback just closes.
            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                RedeemConfirmDialog.this.dismiss();
                Function0<Unit> callback = RedeemConfirmDialog.this.redeemCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }

            @Override
            public Object invoke(Object view) {
                this.invoke((View) view);
                return Unit.INSTANCE;
            }
        }), 1, (Object) null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Uses the exit-animation style, while TurntableStatusDialog uses animate_dialog.
                window.setWindowAnimations(R.style.animate_dialog_exit);
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }

    }

    /**
     * Stores the callback before showing, so a later tap on redeem finds it.
     */
    public final void show(FragmentManager fragmentManager, Function0<Unit> redeemCallback) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(redeemCallback, "redeemCallback");
        this.redeemCallback = redeemCallback;
        this.show(fragmentManager, this.getTAG());
    }

    /**
     * Kotlin default-argument constructor: bit 1 of mask swaps credits for 0. For example, the
     * no-argument constructor passes (null, 1, null), so credits becomes 0.
     */
    public RedeemConfirmDialog(Integer credits, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Integer.valueOf(0) : credits);
    }

    public RedeemConfirmDialog(Integer credits) {
        this.credits = credits;
    }

    public RedeemConfirmDialog() {
        this((Integer) null, 1, (DefaultConstructorMarker) null);
    }
}
