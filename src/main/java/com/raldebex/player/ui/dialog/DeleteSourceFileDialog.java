/*
 * Asks the user to confirm a delete, with an optional checkbox row offering to delete the source
 * as well. Its texts, listeners and whether the checkbox row shows are all fixed through
 * constructors or setters before initView runs. initView overrides the layout's texts only where a
 * value was supplied, shows or hides llSource, and wires cancel, OK and the checkbox label. OK
 * passes the checkbox state to the done listener and cancel runs the cancel listener, and each
 * then dismisses.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.raldebex.pl.base.dialog.BaseDialog;

@StabilityInferred(parameters = 0)
public final class DeleteSourceFileDialog extends BaseDialog {
    public static final int $stable = 8;
    /**
     * Controls only whether llSource is visible; the checkbox is still read on OK when this is
     * false.
     */
    private boolean isShowDeleteSource;
    @Nullable
    private String tipString;
    @Nullable
    private String checkBoxTip;
    /**
     * Label for the OK button; null keeps the layout's own label.
     */
    @Nullable
    private String ok;
    @Nullable
    private kotlin.jvm.functions.Function1<? super Boolean, Unit> onDoneListener;
    @Nullable
    private kotlin.jvm.functions.Function0<Unit> onCancelListener;

    public final boolean isShowDeleteSource() {
        return this.isShowDeleteSource;
    }

    public final void setShowDeleteSource(boolean isShowDeleteSource) {
        this.isShowDeleteSource = isShowDeleteSource;
    }

    @Nullable
    public final String getTipString() {
        return this.tipString;
    }

    public final void setTipString(@Nullable String tipString) {
        this.tipString = tipString;
    }

    @Nullable
    public final String getCheckBoxTip() {
        return this.checkBoxTip;
    }

    public final void setCheckBoxTip(@Nullable String checkBoxTip) {
        this.checkBoxTip = checkBoxTip;
    }

    @Nullable
    public final String getOk() {
        return this.ok;
    }

    public final void setOk(@Nullable String ok) {
        this.ok = ok;
    }

    @Nullable
    public final kotlin.jvm.functions.Function1<Boolean, Unit> getOnDoneListener() {
        // The stored listener accepts any supertype of Boolean, and this getter narrows its type
        // to Boolean for callers, which is sound because the listener is only ever called with a
        // Boolean.
        return (kotlin.jvm.functions.Function1<Boolean, Unit>) this.onDoneListener;
    }

    public final void setOnDoneListener(@Nullable kotlin.jvm.functions.Function1<? super Boolean, Unit> onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0<Unit> getOnCancelListener() {
        return this.onCancelListener;
    }

    public final void setOnCancelListener(@Nullable kotlin.jvm.functions.Function0<Unit> onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public DeleteSourceFileDialog(@NonNull Context context, boolean isShowDeleteSource, @Nullable kotlin.jvm.functions.Function1<? super Boolean, Unit> onDoneListener, @Nullable kotlin.jvm.functions.Function0<Unit> onCancelListener) {
        // Leaves all three texts null, so the layout's default tip, checkbox label and OK label
        // stay.
        this(context, isShowDeleteSource, onDoneListener, onCancelListener, null, null, null);
    }

    public DeleteSourceFileDialog(@NonNull Context context, boolean isShowDeleteSource, @Nullable kotlin.jvm.functions.Function1<? super Boolean, Unit> onDoneListener, @Nullable kotlin.jvm.functions.Function0<Unit> onCancelListener, @Nullable String tipString, @Nullable String checkBoxTip, @Nullable String ok) {
        // Fields are assigned after the base constructor, so the base class sees none of them
        // while it runs.
        super(context, 0, 0, 6, null);
        this.isShowDeleteSource = isShowDeleteSource;
        this.onDoneListener = onDoneListener;
        this.onCancelListener = onCancelListener;
        this.tipString = tipString;
        this.checkBoxTip = checkBoxTip;
        this.ok = ok;
    }

    @Override
    public int getWidth() {
        // Width comes from a dimension resource in pixels rather than a fixed dp value.
        return this.getContext().getResources().getDimensionPixelSize(com.raldebex.app.R.dimen.qb_px_310);
    }

    @Override
    public int getLayoutId() {
        return com.raldebex.app.R.layout.dialog_delete_history;
    }

    // Default-argument constructor: each set bit in mag replaces that argument with null.
    public DeleteSourceFileDialog(Context context, boolean isShowDeleteSource, kotlin.jvm.functions.Function1 onDoneListener, kotlin.jvm.functions.Function0 onCancelListener, String tipString, String checkBoxTip, String ok, int mag, DefaultConstructorMarker defMag) {
        // Bits 4 to 64 map to the five nullable arguments in order; for example mask 112, which is
        // 16 plus 32 plus 64, nulls the three texts and keeps both listeners.
        this(context, isShowDeleteSource, (mag & 4) != 0 ? null : onDoneListener, (mag & 8) != 0 ? null : onCancelListener, (mag & 16) != 0 ? null : tipString, (mag & 32) != 0 ? null : checkBoxTip, (mag & 64) != 0 ? null : ok);
    }

    /**
     * Tapping tvCheckBox flips the checkbox, so the label acts as part of the control; each
     * handler looks the views up again at tap time.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Null checks only; an empty string still replaces the layout text with nothing.
        if (this.tipString != null) {
            ((TextView)this.findViewById(com.raldebex.app.R.id.tip)).setText((CharSequence)this.tipString);
        }

        if (this.checkBoxTip != null) {
            ((TextView)this.findViewById(com.raldebex.app.R.id.tvCheckBox)).setText((CharSequence)this.checkBoxTip);
        }

        if (this.ok != null) {
            ((TextView)this.findViewById(com.raldebex.app.R.id.tvOK)).setText((CharSequence)this.ok);
        }

        ((LinearLayout)this.findViewById(com.raldebex.app.R.id.llSource)).setVisibility(this.isShowDeleteSource ? View.VISIBLE : View.GONE);
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvCancel)).setOnClickListener((v) -> {
            // The getter is read at tap time, so a listener swapped in after initView is the one
            // that runs.
            kotlin.jvm.functions.Function0 listener = this.getOnCancelListener();
            if (listener != null) {
                listener.invoke();
            }

            this.dismiss();
        });
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvOK)).setOnClickListener((v) -> {
            kotlin.jvm.functions.Function1 listener = this.getOnDoneListener();
            if (listener != null) {
                // Passes the checkbox state even when llSource is hidden, in which case the user
                // could not have changed it from its layout default.
                listener.invoke(((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).isChecked());
            }

            this.dismiss();
        });
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvCheckBox)).setOnClickListener((v) -> {
            ((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).setChecked(!((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).isChecked());
        });
    }
}
