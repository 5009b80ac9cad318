/*
 * Offers a choice between opening content in a popup or in full screen. Each choice closes the
 * dialog and then passes the checkbox state to the matching callback that the caller supplied.
 * Callers set the two callbacks through the setters; a callback left null makes its option only
 * close the dialog.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class YouTubeSelectDialog extends BaseDialog {
    public static final int $stable = 8;
    /**
     * Called with the checkbox state when the full-screen option is tapped; may stay null.
     */
    private Function1<? super Boolean, Unit> onFullScreenClickListener;
    /**
     * Called with the checkbox state when the popup option is tapped; may stay null.
     */
    private Function1<? super Boolean, Unit> onPopupClickListener;

    public YouTubeSelectDialog(Context context) {
        // Delegates to BaseDialog with the same fixed arguments that every BaseDialog subclass
        // here passes.
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_youtube_select;
    }

    public final Function1<Boolean, Unit> getOnFullScreenClickListener() {
        return (Function1<Boolean, Unit>) this.onFullScreenClickListener;
    }

    public final Function1<Boolean, Unit> getOnPopupClickListener() {
        return (Function1<Boolean, Unit>) this.onPopupClickListener;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvPopUp)).setOnClickListener(view -> {
            // Dismissing comes first, so the dialog closes even when no callback is set; the
            // checkbox is read only after the dismissal.
            dismiss();
            Function1<Boolean, Unit> onPopupClickListener = getOnPopupClickListener();
            if (onPopupClickListener == null) {
                return;
            }
            // Passes true when the checkbox is ticked and false otherwise.
            onPopupClickListener.invoke(Boolean.valueOf(((AppCompatCheckBox) findViewById(R.id.checkBox)).isChecked()));
        });
        ((TextView) findViewById(R.id.tvFullScreen)).setOnClickListener(view -> {
            // Same order as the popup option: close first, then report the checkbox state to the
            // full-screen callback.
            dismiss();
            Function1<Boolean, Unit> onFullScreenClickListener = getOnFullScreenClickListener();
            if (onFullScreenClickListener == null) {
                return;
            }
            onFullScreenClickListener.invoke(Boolean.valueOf(((AppCompatCheckBox) findViewById(R.id.checkBox)).isChecked()));
        });
    }

    public final void setOnFullScreenClickListener(Function1<? super Boolean, Unit> onFullScreenClickListener) {
        this.onFullScreenClickListener = onFullScreenClickListener;
    }

    public final void setOnPopupClickListener(Function1<? super Boolean, Unit> onPopupClickListener) {
        this.onPopupClickListener = onPopupClickListener;
    }
}
