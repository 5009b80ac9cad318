/*
 * Asks the user to confirm, with a checkbox, passing the checkbox state to a done callback on OK
 * or calling a cancel callback on Cancel; either button then dismisses. Both callbacks may be null
 * and can be replaced through setters. Each handler reads the field at click time, so a setter
 * called after initView still takes effect.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.util2.DensityUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class NotShowHistoryDialog extends BaseDialog {
    public static final int $stable = 8;

    private Function0<Unit> onCancelListener;
    private Function1<? super Boolean, Unit> onDoneListener;

    public NotShowHistoryDialog(Context context, Function1<? super Boolean, Unit> onDoneListener, Function0<Unit> onCancelListener) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.onDoneListener = onDoneListener;
        this.onCancelListener = onCancelListener;
    }

    /**
     * Default-argument constructor: bit 2 of i replaces onDoneListener with null and bit 4
     * replaces onCancelListener, so i = 6 gives a dialog with neither callback.
     */
    public NotShowHistoryDialog(Context context, Function1 onDoneListener, Function0 onCancelListener, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : onDoneListener, (i & 4) != 0 ? null : onCancelListener);
    }

    /**
     * Cancel runs the cancel callback before dismissing, so the dialog is still showing while it
     * runs.
     */
    private static final void initView$lambda$0(NotShowHistoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function0<Unit> cancelListener = this$0.onCancelListener;
        if (cancelListener != null) {
            cancelListener.invoke();
        }
        this$0.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_not_show_history;
    }

    public final Function0<Unit> getOnCancelListener() {
        return this.onCancelListener;
    }

    public final Function1<Boolean, Unit> getOnDoneListener() {
        return (Function1<Boolean, Unit>) this.onDoneListener;
    }

    @Override
    public int getWidth() {
        // 85 percent of the screen width, e.g. a 1080 px screen gives 918 px.
        return (int) (DensityUtils.getScreenWidth(getContext()) * 0.85d);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> {
            NotShowHistoryDialog.initView$lambda$0(NotShowHistoryDialog.this, view);
        });

        ((TextView) findViewById(R.id.tvOK)).setOnClickListener(view -> {
            Function1<? super Boolean, Unit> doneListener = this.onDoneListener;
            if (doneListener != null) {
                // Sends the checkbox state as it is at the moment OK is pressed; the tvCheckBox
                // label below flips the same checkbox.
                doneListener.invoke(Boolean.valueOf(((AppCompatCheckBox) findViewById(R.id.checkBox)).isChecked()));
            }
            this.dismiss();
        });

        ((TextView) findViewById(R.id.tvCheckBox)).setOnClickListener(view -> {
            ((AppCompatCheckBox) findViewById(R.id.checkBox)).setChecked(!((AppCompatCheckBox) findViewById(R.id.checkBox)).isChecked());
        });
    }

    public final void setOnCancelListener(Function0<Unit> onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public final void setOnDoneListener(Function1<? super Boolean, Unit> onDoneListener) {
        this.onDoneListener = onDoneListener;
    }
}
