/*
 * Shows a message, with an optional title, in an alert that has a single OK button; pressing OK
 * calls the caller's NormalClickListener when one is given and then dismisses. This instance is
 * never shown itself: init fills an internal Builder, and each show() creates a fresh AlertDialog
 * from it and keeps it in shownDialog. dismiss() closes both this instance and that dialog and
 * drops the builder, so show() after dismiss() does nothing.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DetachSafeClickListener;

import com.raldebex.app.R;

public class ExceptionDialog extends AlertDialog {
    private String title;
    private String msg;
    private Builder builder;
    private AlertDialog shownDialog;
    private DialogInterface.OnClickListener listener;
    public NormalClickListener normalClickListener;

    public ExceptionDialog(Context context, String msg, NormalClickListener normalClickListener){
        super(context, R.style.float_dialog);
        this.msg = msg;
        this.normalClickListener = normalClickListener;
        init(context);
    }

    public ExceptionDialog(Context context, String title, String msg, NormalClickListener normalClickListener){
        super(context, R.style.float_dialog);
        this.title = title;
        this.msg = msg;
        this.normalClickListener = normalClickListener;
        init(context);
    }

    private void init(Context context){
        this.builder = new Builder(context);
        // An empty or null title leaves the alert without a title, which is the case for the
        // constructor that takes none.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(msg))
            builder.setMessage(msg);
        DialogInterface.OnClickListener delegate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (normalClickListener != null) {
                    normalClickListener.onClick2();
                }
                dialog.dismiss();
            }
        };
        // The wrapped listener is kept in a field because show() casts it back to
        // DetachSafeClickListener to bind it to each dialog it creates.
        listener = DetachSafeClickListener.wrap(delegate);
        builder.setPositiveButton(context.getString(R.string.ok), listener);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        builder.create();
        // Must run after builder is assigned, because the override below forwards the flag to
        // builder.setCancelable and so makes the shown alert non-cancelable too.
        setCanceledOnTouchOutside(false);
    }

    public interface NormalClickListener{
        void onClick2();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        // Clearing the builder turns later show() calls into no-ops and stops
        // setCanceledOnTouchOutside from forwarding.
        this.builder = null;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (builder != null) {
            builder.setCancelable(cancel);
        }
    }

    @Override
    public void show() {
        // Shows the dialog created from the builder rather than this instance
        if (builder != null) {
            shownDialog = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ((DetachSafeClickListener) listener).clearDelegateOnWindowDetach(shownDialog);
            }
            shownDialog.show();
        }
    }
}
