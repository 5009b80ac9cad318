/*
 * Confirms a successful VIP redeem in a dialog fragment that closes on its done button, an outside
 * tap, or when the host stops. Callers use show(FragmentManager, callback), which stores the
 * callback and shows the fragment only when the manager can still commit; onDismiss then runs that
 * callback on each close. onStart sets the window animation and a transparent background.
 */
package com.raldebex.player.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import app.download2.ViewUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@StabilityInferred(parameters = 0)
public final class RedeemVipSuccessDialog extends BaseDialogFragment {

    public static final int $stable = 8;
    private Function0<Unit> dismissCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_redeem_vip_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View view = getView();
        View btn_done = view == null ? null : view.findViewById(R.id.btn_done);
        // Debounced click; dismissAllowingStateLoss avoids a throw if state was already saved.
        ViewUtils.setDebouncedClickListenerDefaults(btn_done, 0, new Function1<View, Unit>() { 

            @Override 
            public final Unit invoke(View view2) {
                RedeemVipSuccessDialog redeemVipSuccessDialog = RedeemVipSuccessDialog.this;
                redeemVipSuccessDialog.dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
        }, 1, null);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(com.raldebex.app.R.style.animate_dialog);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including the one from onStop, so the callback may run
        // after the host has stopped.
        Function0<Unit> function0 = this.dismissCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog whenever the fragment stops, for example when the app goes to the
        // background, so it is removed rather than kept for return.
        dismissAllowingStateLoss();
    }

    public final void show(FragmentManager fragmentManager, Function0<Unit> function0) {
        // show() commits a transaction, which throws after state is saved, so the call is dropped
        // instead; the callback is then never stored or run.
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }
        this.dismissCallback = function0;
        show(fragmentManager, "RedeemVipSuccessDialog");
    }
}
