/*
 * Shows one loading dialog with a message at a time. The dialog is a BaseDialog sized to wrap its
 * content, touches outside it do not cancel it, and it opts out of the dialog-manager flag. Its
 * Companion keeps the current instance in the static sDialog. show dismisses any previous
 * instance, builds the new one, wires the optional dismiss and cancel callbacks, and shows it.
 * dismissLoading dismisses that instance and clears the reference.
 */
package com.raldebex.pl.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import kotlin.Unit;

import com.raldebex.app.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog extends BaseDialog {

    private final String loadingMessage;

    public LoadingDialog(Context context, String message) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "loadingMessage");
        this.loadingMessage = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_dialog_loading;
    }

    @Override
    public int getWidth() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog is only as wide as its content.
        return -2;
    }

    @Override
    public int getHeight() {
        return -2;
    }

    @Override
    public int getBackgroundColor() {
        return getContext().getResources().getColor(R.color.secondPageBackgroundColor);
    }

    @Override
    public boolean getNeedAddToDialogManager() {
        // Opts out of the dialog-manager flag, which BaseDialogFragment's default sets to true.
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Touches outside the dialog do not close it, so it stays up until it is dismissed or
        // cancelled another way.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvLoadingMsg)).setText(loadingMessage);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void show(Context context, String loadingMessage, Function0<Unit> onDismiss, Function0<Unit> onCancel) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(loadingMessage, "loadingMessage");
            // Replaces sDialog. An earlier loading dialog still showing is dismissed first,
            // so dismissLoading closes the only one.
            dismissLoading();
            sDialog = new LoadingDialog(context, loadingMessage);
            Intrinsics.checkNotNull(sDialog);
            // onDismiss may be null; notifyDismiss then does nothing.
            sDialog.setOnDismissListener(di -> notifyDismiss(onDismiss, di));
            Dialog dialog = sDialog;
            Intrinsics.checkNotNull(dialog);
            // Dialog.cancel also dismisses, so a cancel runs onCancel and then the dismiss
            // callback.
            dialog.setOnCancelListener(di -> notifyCancel(onCancel, di));
            BaseDialog dialog2 = sDialog;
            Intrinsics.checkNotNull(dialog2);
            dialog2.show();
        }

        // Default-argument bridge: bits 4 and 8 of the mask leave out the callbacks.
        public static void showDefault(LoadingDialog.Companion companion, Context context, String str, Function0<Unit> function0, Function0<Unit> function02, int i, Object obj) {
            // Example: i = 12 sets both bits, so show gets null for onDismiss and for onCancel; i
            // = 4 drops only onDismiss.
            companion.show(context, str, (i & 4) != 0 ? null : function0, (i & 8) != 0 ? null : function02);
        }

        /**
         * The dialog argument is ignored; a null callback makes this a no-op.
         */
        public static final void notifyDismiss(Function0<Unit> function0, DialogInterface dialogInterface) {
            if (function0 != null) {
                function0.invoke();
            }
        }

        /**
         * Same as notifyDismiss but for the cancel callback; the dialog argument is ignored.
         */
        public static final void notifyCancel(Function0<Unit> function0, DialogInterface dialogInterface) {
            if (function0 != null) {
                function0.invoke();
            }
        }

        /**
         * Can be called when nothing is showing. Dismissing fires the dismiss callback wired in
         * show before sDialog is cleared.
         */
        public final void dismissLoading() {
            BaseDialog dialog = sDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            sDialog = null;
        }
    }

    /**
     * The current loading dialog, or null when none is open; it is static, so every caller of the
     * Companion shares it.
     */
    public static LoadingDialog sDialog;
    public static final LoadingDialog.Companion Companion = new LoadingDialog.Companion(null);
}
