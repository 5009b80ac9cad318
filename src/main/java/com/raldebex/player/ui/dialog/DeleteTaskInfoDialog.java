/*
 * Asks the user to confirm deleting a task, optionally with a checkbox row asking whether to
 * delete the source too. The choice and listeners are set through constructors or setters before
 * initView, which wires cancel, OK and the checkbox label and shows llSource only when the row is
 * wanted. OK reports a Boolean to the done listener and cancel runs the cancel listener, and each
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
public final class DeleteTaskInfoDialog extends BaseDialog {
    public static final int $stable = 8;
    /**
     * Decides both whether llSource is shown and whether OK reads the checkbox or always reports
     * true.
     */
    private boolean isShowDeleteSource;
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
    public final kotlin.jvm.functions.Function1<Boolean, Unit> getOnDoneListener() {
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

    public DeleteTaskInfoDialog(@NonNull Context context, boolean isShowDeleteSource, @Nullable kotlin.jvm.functions.Function1<? super Boolean, Unit> onDoneListener, @Nullable kotlin.jvm.functions.Function0<Unit> onCancelListener) {
        super(context, 0, 0, 6, null);
        this.isShowDeleteSource = isShowDeleteSource;
        this.onDoneListener = onDoneListener;
        this.onCancelListener = onCancelListener;
    }

    public DeleteTaskInfoDialog(@NonNull Context context, boolean isShowDeleteSource) {
        // Both listeners are null, so each button only dismisses until setOnDoneListener or
        // setOnCancelListener is called.
        this(context, isShowDeleteSource, null, null);
    }

    // Default-argument constructor: each set bit in mag replaces that argument with null.
    public DeleteTaskInfoDialog(Context context, boolean isShowDeleteSource, kotlin.jvm.functions.Function1 onDoneListener, kotlin.jvm.functions.Function0 onCancelListener, int mag, DefaultConstructorMarker defMag) {
        // Mask 12, which is 4 plus 8, nulls both listeners; mask 4 keeps only the cancel listener.
        this(context, isShowDeleteSource, (mag & 4) != 0 ? null : onDoneListener, (mag & 8) != 0 ? null : onCancelListener);
    }

    @Override
    public int getLayoutId() {
        return com.raldebex.app.R.layout.dialog_delete_task_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvCancel)).setOnClickListener((v) -> {
            kotlin.jvm.functions.Function0 listener = this.getOnCancelListener();
            if (listener != null) {
                listener.invoke();
            }

            this.dismiss();
        });
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvOK)).setOnClickListener((v) -> {
            // Read at tap time through the getter, so a listener set after initView is used.
            kotlin.jvm.functions.Function1 listener = this.getOnDoneListener();
            if (listener != null) {
                // With the row hidden the listener always gets true; with it shown it gets the box
                // state, for example false if the user never ticked it.
                listener.invoke(this.isShowDeleteSource() ? ((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).isChecked() : true);
            }

            this.dismiss();
        });
        ((TextView)this.findViewById(com.raldebex.app.R.id.tvCheckBox)).setOnClickListener((v) -> {
            ((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).setChecked(!((AppCompatCheckBox)this.findViewById(com.raldebex.app.R.id.checkBox)).isChecked());
        });
        ((LinearLayout)this.findViewById(com.raldebex.app.R.id.llSource)).setVisibility(this.isShowDeleteSource ? View.VISIBLE : View.GONE);
    }
}
